/*
 * Fluent entry point for running a BaseViewAnimator on a view. create wraps the animator in a
 * builder that collects duration, delay, interpolator and listeners. into binds the view, prepares
 * and starts the animator, and returns a holder. The holder keeps the animator and view together
 * so a caller can check state, or cancel and optionally reset the view.
 */
package com.pelvelix.idaoweiv7.anim;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewAnimations {
    private static final long DEFAULT_DURATION = 1000l;
    private static final long DEFAULT_DELAY = 0l;
    
    public static final class AnimationHolder{
    	private View view;
    	private BaseViewAnimator animator;
    	
    	public boolean isStarted()
    	  {
    	    return this.animator.isStarted();
    	  }

    	  public boolean isRunning()
    	  {
    	    return this.animator.isRunning();
    	  }
    	private AnimationHolder(BaseViewAnimator animator,View view){
    		this.view=view;
    		this.animator=animator;
    	}
    	
    	/**
    	 * With reset true, the view's alpha, scale, translation, rotation and pivot go back to
    	 * defaults after cancelling; otherwise the view stays at the frame it reached.
    	 */
    	public void cancel(boolean reset){
    		animator.cancel();
    		if(reset){
    			animator.resetViewProperties(view);
    		}
    	}
    }
    
    
    public static final class AnimationBuilder{
    	private BaseViewAnimator animator;
    	/**
    	 * Used unless setDuration is called: 1000 ms, with no start delay.
    	 */
    	private long duration = DEFAULT_DURATION;
    	private long delay = DEFAULT_DELAY;
    	private Interpolator interpolator;
    	private List<Animator.AnimatorListener> listeners = new ArrayList<Animator.AnimatorListener>();
    	private View view;
    	
    	public AnimationBuilder setDelay(long delay){
    		this.delay = delay;
    		return this;
    	}
    	
    	public AnimationBuilder setDuration(long duration){
    		this.duration = duration;
    		return this;
    	}
    	
    	private AnimationBuilder(BaseViewAnimator animator){
    		this.animator = animator;
    		
    	}
    	
    	public AnimationBuilder setInterpolator(Interpolator interpolator){
    		this.interpolator = interpolator;
    		return this;
    	}
    	
    	public AnimationBuilder addListener(Animator.AnimatorListener listener)
    	  {
    	    this.listeners.add(listener);
    	    return this;
    	  }
    	
    	/**
    	 * Starts the animation at once, so no further call is needed on the returned holder.
    	 */
    	public AnimationHolder into(View view){
    		this.view=view;
    		return new AnimationHolder(buildAnimator(),this.view);
    	}
    	
    	/**
    	 * Order matters: prepare must fill the set before start, and listeners are attached before
    	 * start so they receive the start event.
    	 */
    	private BaseViewAnimator buildAnimator(){
    		animator.prepare(view);
    		animator.setDuration(this.duration).setInterpolator(this.interpolator).setStartDelay(this.delay);
    		if (this.listeners.size() > 0) {
    	        Iterator<Animator.AnimatorListener> localIterator = this.listeners.iterator();
    	        while (localIterator.hasNext()) {
    	          animator.addListener(localIterator.next());
    	        }
    	      }
    	
    	animator.start();
    	 return animator;
    	
    	}
    	
    }
   public static AnimationBuilder create(BaseViewAnimator animator)
   {
	   return new AnimationBuilder(animator);
   }
}
