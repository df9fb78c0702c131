/*
 * Finds writable storage roots by walking the file system from "/" up to three levels deep and
 * checking each found directory with a real create-and-delete probe. collectCandidates fills the
 * shared static candidateDirs list, findWritableDirs then probes each candidate and reduces its
 * path to a one- or two-component prefix, and only prefixes that pass the probe are returned.
 * findWritableDirs must run first, because it resets candidateDirs before and after
 * collectCandidates.
 */
package com.obdera.yucaischoolphone.course.utils;

import java.io.File;
import java.util.ArrayList;

public class WritableDirScanner {
    /**
     * Filled only by collectCandidates and replaced with an empty list at both the start and the
     * end of findWritableDirs, so it is empty between calls.
     */
    public static ArrayList<File> candidateDirs;

    /*
     * 此函数适用于把外部存储设备中的目录罗列出来(递归最高深度为3),在实际应用中
     * 不要把所有的候选目录都返回，而应指定一个存储路径前缀列表,从中选择候选目录
     * 即可.否则费时费力！
     */
    public static ArrayList<String> findWritableDirs(){
        int maxRecursionDepth = 3;
        ArrayList<File> writableDirs = new ArrayList<>();
        ArrayList<String> Usigns = new ArrayList<>();
        candidateDirs = new ArrayList<>();
        collectCandidates(new File("/"), maxRecursionDepth); //找出候选目录

        for(File candidateDir: candidateDirs){
            if(canWriteTo(candidateDir.getAbsolutePath() + "/test")){//判断候选目录可否读写
                writableDirs.add(candidateDir);
                // indexOfNth returns the index just past the nth slash, so for
                // "/storage/sdcard0/a" p1 is 9 and substring(0, 8) gives "/storage". A path with a
                // single slash gives -1 and is skipped.
                int p1 = indexOfNth(candidateDir.getAbsolutePath(), "/", 2);
                if(p1>0){
                   // This prefix is added only if it passes the probe; otherwise the two-component
                   // prefix is tried instead.
                   String unitDir = candidateDir.getAbsolutePath().substring(0, p1-1);
                   if(!Usigns.contains(unitDir)) {//添加到Unit标志对应的可读列表中
                        if((new File(unitDir)).canWrite() && canWriteTo(unitDir+"/test")){
                            Usigns.add(unitDir);
                        }else{//作为服底的设备添加
                            // The third slash in "/storage/sdcard0/a" gives p2 = 17 and the prefix
                            // "/storage/sdcard0". If there is no third slash, p2 is -1 and the
                            // check below skips it.
                            int p2 = indexOfNth(candidateDir.getAbsolutePath(), "/", 3);
                            if((p1!=p2)&& (p2>0)){
                                unitDir = candidateDir.getAbsolutePath().substring(0,p2-1);
                                if(!Usigns.contains(unitDir) &&  (new File(unitDir)).canWrite()
                                        && canWriteTo(unitDir + "/test")){
                                    Usigns.add(unitDir);
                                }
                            }
                        }
                       // This prints whichever prefix was examined last, whether or not it was
                       // added.
                       System.out.println(unitDir);
                   }
                }
            }
        }
        candidateDirs        = new ArrayList<>();
        System.out.println(Usigns);
        return Usigns;
    }

    /* 递归检查目录,把可读写的目录搜集起来 */
    public static  void collectCandidates(File dir, int level){
        // Children are listed at the current level, and recursion continues only while nextLevel
        // stays above zero.
        int nextLevel = level -1;
        File[] listing = dir.listFiles();

        if(listing != null){
            for(File each : listing){
                if(each.isDirectory()){
                    // Directories with a dot in their name are never added as candidates; they are
                    // only searched deeper.
                    if( each.getName().contains(".")){// 过滤掉不能操作的目录
                        if(nextLevel>0 && each.listFiles()!=null) {
                               // The call receives each and lists its entries, so from "/"
                               // with level 3 depths 1 to 3 are tested.
                               collectCandidates(each, nextLevel);
                        }
                     }else if(each.canRead() && each.canWrite()){
                        // A readable and writable directory is added and not searched further, so
                        // its subdirectories are never listed.
                        candidateDirs.add(each);
                     }else if(nextLevel > 0 && each.listFiles()!=null) {
                           collectCandidates(each, nextLevel);
                     }
                }
            }
        }
    }

    /* 检查放入何读取文件到目录中 */
    public static boolean  canWriteTo(String filepath){
        // The result is true only when the probe file did not exist and createNewFile created it.
        // An existing file, a null path or an exception all give false.
        boolean b = false;
        if (filepath!=null) {
            File f = new File(filepath);
             if (!(f.exists())){
                 try {
                     b = f.createNewFile();
                     // The probe is removed straight away, so a successful check leaves nothing
                     // behind.
                     f.delete();
                 }catch (Exception e){
                     e.printStackTrace();
                 }
             }
        }
        return b;
    }

    /**
     *
     * @param substr
     * @param str
     * @param n >1
     * @return n次出现的位置
     */
    private static int indexOfNth(  String str, String substr,int n) {
        int pos = 0;
        int size = str.length();
        // The loop finds one match per pass and steps one character past it, so the value returned
        // is the index after the nth match. It returns -1 as soon as a match is missing.
        while ((pos < size) && (n > 0)) {
            pos = str.indexOf(substr, pos);
            if (pos == -1) {
               return -1;
            }else{
               n--;
               pos++;
            }
        }
        return pos;
    }
}
