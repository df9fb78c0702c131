/*
 * Shows a course paper inside the player and acts as the PaperLoadListener for its own
 * PaperLoader. prepare picks a local directory and starts the load. onPaperReady saves a freshly
 * fetched paper there, encrypted with the time directory value as key, and then displays it.
 * onTimeListReady may save the time points and then applies them. Separately, playTime counts time
 * within the current paper section, and saveRecord turns it into a StudyAction and an analytics
 * event.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.app.Activity;
import android.widget.Toast;

import com.obdera.classroom.cwarepackage.download.DownloadPathUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.codec.HtmlUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.log.LogUtil;
import com.obdera.analysis.Analysis;
import com.obdera.classroom.cdelplayer.PlayerConfig;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class PaperPlayerView extends BasePaper implements PaperLoadListener {

    public PaperPlayerView(Activity activity, String cwareId, String pathUrl, String videoId) {
        super(activity);
        this.cwareID = cwareId;
        this.cwareUrl = pathUrl;
        this.videoid = videoId;
        records = new Hashtable<String, StudyAction>();
        // Built with the inherited timelist. The loader registers its listener on that object at
        // once, so it must already exist here.
        paperLoader = new PaperLoader(activity, timelist, cwareID, pathUrl, videoid, this);

    }

    /**
     * True after a new-format or local paper, and false after an old-format one.
     */
    public boolean showContent() {
        return newPaper;
    }

    public void setNewPaper(boolean newPaper) {
        this.newPaper = newPaper;
    }


    /**
     * cware id
     */
    protected String cwareID;

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    /**
     * cwareUrl
     */
    protected String cwareUrl;

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    /**
     * videoID
     */
    protected String videoid;

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public Hashtable<String, StudyAction> records;
    public int playTime = 0;


    protected boolean isSchool;
    protected String newUrl = null;
    protected String oldUrl = null;
    protected String oldTimeUrl;
    protected Properties config = BaseConfig.getInstance().getConfig();


    protected PaperLoader paperLoader;

    protected boolean newPaper = true;

    /**
     * Directory the fetched paper and time points are saved to; set by prepare.
     */
    protected String localPaperDir;

    /**
     * The timeDir value from prepare, used as the encryption key when paper.xml is saved.
     */
    protected String paperKey;

    /**
     * Each setter forwards to the loader. Call them before prepare, because the loader caches its
     * URLs on first use.
     */
    public void setSchool(boolean isSchool) {
        this.isSchool = isSchool;
        paperLoader.setPersonal(isSchool);
    }


    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
        paperLoader.setNewUrl(newUrl);
    }


    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
        paperLoader.setOldUrl(oldUrl);
    }

    public void setOldTimeUrl(String oldTimeUrl) {
        this.oldTimeUrl = oldTimeUrl;
        paperLoader.setPaperTitle(oldTimeUrl);
    }

    public void prepare(String paperPath, String timeDir, String cwareId,
                        String paperId) {
        // Runs only while no paper is ready. When paperPath is empty, the save directory defaults
        // to download root/cwareId/normalized paperId. The loader still receives the original
        // paperPath for local reading.
        if (!ready) {
            this.localPaperDir = paperPath;
            if(StringUtils.isEmpty(localPaperDir)){
                String rootPath = DownloadPathUtil.getDownloadPath(activity);
                localPaperDir = rootPath + File.separator + cwareId + File.separator + StringUtils.normalize(paperId);
            }
            File paperFile = new File(localPaperDir);
            if (!paperFile.exists()) {
                paperFile.mkdirs();
            }
            this.paperKey = timeDir;
            paperLoader.loadPaper(paperPath, timeDir, paperId);
        }
    }

    @Override
    public void onPaperReady(String paperContent, boolean newPaper) {
        this.newPaper = newPaper;
        ready = true;
        // Papers read from disk are not written back. Online ones are saved encrypted as
        // localPaperDir/paper.xml.
        if (paperLoader != null && !paperLoader.isFromLocal()) {
            File dir = new File(localPaperDir);
            if(!dir.exists()){
                dir.mkdirs();
            }
            PaperUtil.savePaper(paperContent, localPaperDir, paperKey);//保存讲义到本地
        }
        html = paperContent;
        checkContent();
        setIBackgroundColor(PlayerConfig.getBackgroundColor());
        PlayerConfig.refresh();
    }

    @Override
    public void onPaperLoadFailed() {
        ready = false;
        loadContent(HtmlUtil.toHtml("加载讲义失败"));
        Toast.makeText(activity, "加载讲义失败", Toast.LENGTH_SHORT).show();
        setIBackgroundColor(PlayerConfig.getBackgroundColor());
        PlayerConfig.refresh();
    }

    @Override
    public void onTimeListReady(List<TimePoint> timelevels) {
        // Time points are saved only while the loader's TimeList is not ready.
        if (!paperLoader.isReady()) {
            PaperUtil.saveTimeList(timelevels, localPaperDir);//保存时间点到本地
        }
        if (timelist != null){
            timelist.setTimeListEnabled(true);
            timelist.setTimeList(timelevels);
        }
    }

    @Override
    public void onTimeLoadFailed() {
        Toast.makeText(activity, "加载时间点失败", Toast.LENGTH_SHORT).show();
    }

    public StudyAction saveRecord(int position, String userID, String ordernum) {
        StudyAction record = null;
        // Returns null unless a section id, a user id and a non-zero playTime are all present.
        if(StringUtils.isNotEmpty(divId) && StringUtils.isNotEmpty(userID) && playTime != 0) {
            new StudyAction();
            record = new StudyAction();
            record.cwareId = cwareID;
            record.duration = playTime + "";
            record.jyId = divId;
            record.studyTime = DateUtils.format(new Date());
            record.uid = userID;
            record.videoId = videoid;
            record.videoPlayposition = position + "";
            // 录播课播放时间点上报埋点
            try {
                // playTime / 60 is rounded half to even, so 90 gives 2 and 150 gives 2. If the
                // analytics call throws, the error is only logged and the record is still
                // returned.
                int minutes = (int) Math.rint(Integer.valueOf(record.duration) / 60.0);
                Analysis.recordVideoPosition(record.uid, record.cwareId, record.videoId, record.videoPlayposition.toString(),
                        minutes + "", ordernum);
            } catch (Exception e) {
                LogUtil.e("BasePaper", e.toString());
            }
            // Reset after each record, so the next record counts from zero.
            playTime = 0;
        }
        return record;
    }

    @Override
    public void applyDivId(String newDivId) {
        super.applyDivId(newDivId);
        // Moving to a non-empty section while ready restarts the play time count.
        if (ready && StringUtils.isNotEmpty(newDivId)) {
            playTime = 0;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Also releases the TimeList singleton through the loader.
        paperLoader.release();
    }
}
