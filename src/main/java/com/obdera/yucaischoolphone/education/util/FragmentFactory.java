/*
 * Hands out the four task-list fragments of a tabbed screen by position and caches them, so
 * switching tabs reuses the same fragment for one id. The cache and the id it belongs to are
 * static and shared by every caller.
 */
package com.obdera.yucaischoolphone.education.util;

import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.education.view.fragment.AllTaskFragment;
import com.obdera.yucaischoolphone.education.view.fragment.HaveOverFragment;
import com.obdera.yucaischoolphone.education.view.fragment.NoStartFragment;
import com.obdera.yucaischoolphone.education.view.fragment.UnderwayFragment;

import java.util.HashMap;

public class FragmentFactory {
    /**
     * Static cache keyed by position. It keeps one fragment per position for the id it was
     * built for, and is cleared when a different id is requested.
     */
    private static HashMap<Integer, BaseFragment> fragmentCache = new HashMap<>();
    private static String cachedId;
    /**
     * Must match the positions createFragment handles, 0 to 3.
     */
    public static int getFragmentCount() {
        return 4;
    }
    public static BaseFragment createFragment(int pos,String id) {
        // Null-safe id comparison. A change from one id to another, or between null and an id,
        // clears the cache. For example, asking for position 1 with id a and then with b builds a
        // new UnderwayFragment for b.
        if (cachedId == null ? id != null : !cachedId.equals(id)) {
            fragmentCache.clear();
            cachedId = id;
        }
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
                default:
                    break;
            }
            // A position outside 0 to 3 leaves baseFragment null, so null is stored and returned.
            fragmentCache.put(pos, baseFragment);
        }
        return baseFragment;
    }

}
