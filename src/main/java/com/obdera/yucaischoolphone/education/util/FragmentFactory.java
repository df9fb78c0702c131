package com.obdera.yucaischoolphone.education.util;

import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.education.view.fragment.AllTaskFragment;
import com.obdera.yucaischoolphone.education.view.fragment.HaveOverFragment;
import com.obdera.yucaischoolphone.education.view.fragment.NoStartFragment;
import com.obdera.yucaischoolphone.education.view.fragment.UnderwayFragment;

import java.util.HashMap;

public class FragmentFactory {
    /**
     * Static cache keyed by position. It keeps one fragment per position for the life of the
     * process, so id is ignored once a position is cached.
     */
    private static HashMap<Integer, BaseFragment> fragmentCache = new HashMap<>();
    public static int getFragmentCount() {
        // This must match the cases 0 to 3 handled in createFragment.
        return 4;
    }
    public static BaseFragment createFragment(int pos,String id) {
        BaseFragment baseFragment = fragmentCache.get(pos);
        if (baseFragment == null) {
            switch (pos) {
                case 0:
                    baseFragment = AllTaskFragment.newInstance(id);
                    break;
                case 1:
                    baseFragment = UnderwayFragment.newInstance(id);
                    break;
                case 2:
                    baseFragment = NoStartFragment.newInstance(id);
                    break;
                case 3:
                    baseFragment = HaveOverFragment.newInstance(id);
                    break;
                // An unknown position yields null, and null is cached. Since get then returns
                // null, a later call simply tries again.
                default:
                    break;
            }
            fragmentCache.put(pos, baseFragment);
        }
        return baseFragment;
    }

}
