/*
 * Keeps the list of home modules (Pluger) that the Query_Pluger parser loads. getPlugers loads
 * once when the list is empty and returns the modules whose isShow is true. reloadPlugers always
 * reloads first, and clear empties the list so the next getPlugers reloads. installAll calls
 * Install on each module on a background thread.
 */
package com.obdera.yucaischoolphone.phone.plugin;

import android.content.Context;

import com.obdera.frame.parser.ParserFactory;
import com.obdera.yucaischoolphone.phone.entity.Pluger;
import com.obdera.yucaischoolphone.phone.request.QueryType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 模块管理器
 */
public class PlugerManager implements Runnable
{
	private static PlugerManager instance;
	private String tag = "PlugerManager";
	private List<Pluger> pluggers;

	public PlugerManager()
	{
		// Starts empty, so the first getPlugers triggers a load.
		pluggers = Collections.synchronizedList(new ArrayList<Pluger>());
	}

	/**
	 * 返回PlugerManager单例 </br>
	 * 
	 * @return 返回单例
	 */
	public static PlugerManager getInstance()
	{
		if (instance == null)
		{
			instance = new PlugerManager();
		}
		return instance;
	}

	/**
	 * 清缓存 </br>
	 */
	public synchronized void clear()
	{
		pluggers.clear();
	}
	
	/**
	 * 取可用的Plugers </br>
	 * @param context 上下文
	 * @return 可用的Plugers
	 */
	public List<Pluger> getPlugers(Context context){
		List<Pluger> enablePlugers = new ArrayList<Pluger>();
		if(pluggers == null || pluggers.size() == 0){
			loadPlugers(context);
		}
		if(pluggers.size() > 0){
			for(Pluger pluger:pluggers){
				if(pluger.isShow()){
					enablePlugers.add(pluger);
				}
			}
		}
		return enablePlugers;
	}
	
	/**
	 * 取可用的Plugers </br>
	 * @param context 上下文
	 * @return 可用的Plugers
	 */
	public List<Pluger> reloadPlugers(Context context){
		List<Pluger> enablePlugers = new ArrayList<Pluger>();
		// Unlike getPlugers, this loads even when modules are already present, so the current
		// parser output is used.
		loadPlugers(context);
		if(pluggers.size() > 0){
			for(Pluger pluger:pluggers){
				if(pluger.isShow()){
					enablePlugers.add(pluger);
				}
			}
		}
		return enablePlugers;
	}

	/**
	 * 安装所有模块</br>
	 */
	public void installAll()
	{
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		// Copied under the manager's lock, the same lock that clear and loadPlugers take, so the
		// loop runs over a fixed list while those run.
		List<Pluger> snapshot = null;
		synchronized (this)
		{
			if (pluggers != null)
			{
				snapshot = new ArrayList<Pluger>(pluggers);
			}
		}
		if (snapshot != null)
		{
			for (Pluger pluger : snapshot)
			{
				pluger.Install();
			}
		}
	}

	/**
	 * 加载模块</br>
	 */
	@SuppressWarnings("unchecked")
	public synchronized void loadPlugers(Context context)
	{
		// Replaces the list object with whatever the parser returns, rather than refilling the
		// existing list.
		pluggers = (List<Pluger>) ParserFactory.getInstance().getParser(QueryType.Query_Pluger.name())
				.parse(context, null, "");
	}
}
