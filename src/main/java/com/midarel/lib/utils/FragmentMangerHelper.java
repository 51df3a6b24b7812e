/*
 * Static helpers that each open a FragmentTransaction on the given FragmentManager, apply one
 * change to a fragment or container, and commit it; the two pop helpers work on the back stack
 * directly instead. No state is shared between calls, and commit() only schedules the change, so
 * the manager applies it later on the main thread. Variants that take popTag put their transaction
 * on the back stack under that name, so popFragment(fm, popTag) or the Back key can undo it.
 * Fragments added with a fragmentTag can later be found again by removeFragment.
 */
package com.midarel.lib.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.midarel.lib.R;

public class FragmentMangerHelper {
	/**
	 * Shared tag strings that callers can pass as fragmentTag and later use to look the fragment
	 * up.
	 */
	public static final String SERACH_TYPE_FRAGMENT_TAG = "SearchTypeFragment";
	public static final String SETTING_FRAGMENT_TAG = "SettingFragment";
	
	
	public static void addFragment(FragmentManager fm,int resId, Fragment f,String fragmentTag){
		FragmentTransaction tran = fm.beginTransaction();
		// Without addToBackStack, Back does not undo this add; the fragment stays until it is
		// removed.
		tran.add(resId, f,fragmentTag);
        tran.commit();
	}
	
	public static void addFragment(FragmentManager fm,int resId, Fragment f,String fragmentTag,String popTag){
		FragmentTransaction tran = fm.beginTransaction(); 
        // Argument order is enter, exit, popEnter, popExit: f slides in with move_right_in when
        // added and leaves with move_left_out when popped, while the fragment beneath gets no
        // animation (0).
        tran.setCustomAnimations(R.anim.move_right_in, 0, 0, R.anim.move_left_out);
		tran.add(resId, f,fragmentTag);
        tran.addToBackStack(popTag);
        tran.commit();
	}
	

    public static void addFragmentWithoutAnim(FragmentManager fm,int resId, Fragment f,String fragmentTag,String popTag){
        FragmentTransaction tran = fm.beginTransaction();
        tran.setCustomAnimations(R.anim.move_right_in, 0, 0, R.anim.move_left_out);
        tran.add(resId, f,fragmentTag);
        tran.addToBackStack(popTag);
        tran.commit();
    }
	
	/***
	 * //自定义进出场效果
	 * @param fm
	 * @param resId
	 * @param f
	 * @param fragmentTag
	 * @param popTag
	 * @param enterAnim 进入场
	 * @param popExitAnim 离开场
	 */
	public static void addFragment(FragmentManager fm,int resId, Fragment f,String fragmentTag,String popTag,int enterAnim,int popExitAnim){
		FragmentTransaction tran = fm.beginTransaction(); 
        // Same slots as the fixed version: enterAnim plays when f is added and popExitAnim when
        // the back stack entry is popped.
        tran.setCustomAnimations(enterAnim,0, 0, popExitAnim);
		tran.add(resId, f,fragmentTag);
        tran.addToBackStack(popTag);
        tran.commit();
	}
	
	
	public static void replaceFragment(FragmentManager fm,int resId, Fragment f){
		FragmentTransaction tran = fm.beginTransaction();
        tran.setCustomAnimations(R.anim.move_right_in, 0, 0, R.anim.move_left_out);
        // replace removes every fragment currently added to container resId and then adds f, with
        // no tag, so f cannot be found later with findFragmentByTag.
        tran.replace(resId, f);
        tran.commit();
	}
	
	public static void replaceFragmentNoAnimation(FragmentManager fm,int resId, Fragment f){
		FragmentTransaction tran = fm.beginTransaction();
        tran.replace(resId, f);
        tran.commit();
	}
	
	
	public static void replaceFragment(FragmentManager fm,int resId, Fragment f,String popTag){
		FragmentTransaction tran = fm.beginTransaction();
        tran.setCustomAnimations(R.anim.move_right_in, 0, 0, R.anim.move_left_out);
        tran.replace(resId, f);
        // Because the replace is on the back stack, popping it removes f and brings back the
        // fragments it removed.
        tran.addToBackStack(popTag);
        tran.commit();
	}
	
	
	public static void popFragment(FragmentManager fm){
		// Pops only the top back stack entry; like commit, this is scheduled rather than
		// immediate.
		fm.popBackStack();
	}
	
	
	public static void popFragment(FragmentManager fm,String popTag){
		// Flags 0 pops every entry above the one named popTag and leaves that entry in place;
		// POP_BACK_STACK_INCLUSIVE would pop it as well.
		fm.popBackStack(popTag, 0);
	}
	
	
    /*
     * remove
     * */
    public static void removeFragment(FragmentManager fm,String fragmentTag){
        // The tag must match the fragmentTag given to addFragment.
        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }
    
    
	
	public static void detachFragment(FragmentManager fm,Fragment fragment){
		FragmentTransaction transaction = fm.beginTransaction();
		// Detach tears down the fragment's view but keeps the fragment in the manager, so
		// attachFragment can rebuild the view later.
		transaction.detach(fragment);
		transaction.commit();
	}
	
	
	public static void attachFragment(FragmentManager fm,Fragment fragment){
		FragmentTransaction transaction = fm.beginTransaction(); 
		// Recreates the view of a fragment that detachFragment detached earlier.
		transaction.attach(fragment);
		transaction.commit();
	}
	
	/*
	 * hide
	 * */
	public static void hideFragment(FragmentManager fm,Fragment fragment){
	    FragmentTransaction transaction = fm.beginTransaction();  
	    // Only hides the fragment's view; the fragment stays added and keeps its state.
	    transaction.hide(fragment);
	    transaction.commit();
	}
	
	/*
	 * show
	 * */
	public static void showFragment(FragmentManager fm,Fragment fragment){
		FragmentTransaction transaction = fm.beginTransaction();  
		transaction.show(fragment);
		transaction.commit();
	}

	
}
