/*
 * Wires the ClockFourActivity screen's views to the activity's fields and click handling, and
 * later takes that wiring apart. The two-argument constructor looks up each view by resource id
 * under a root view and assigns it to the matching activity field. For each clickable view it also
 * installs a debouncing listener that forwards to target.onViewClicked, and keeps that view in a
 * private field here. unbind reverses this: it nulls the activity's view fields, detaches each
 * stored listener and drops the stored views. Binding needs the layout already inflated, and
 * unbind may run only once.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.WTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Butter Knife's Unbinder, so the owner releases everything bound here through a single
 * unbind() call.
 */
public class ClockFourActivity_ViewBinding implements Unbinder
{
	/**
	 * The bound activity; set by the constructor and cleared by unbind, whose null check uses it
	 * to reject a repeated call.
	 */
	private ClockFourActivity target;

	/**
	 * Each view* field holds one of the 22 views given a click listener, so unbind can remove that
	 * listener later; views bound without a listener are not kept here.
	 */
	private View viewIvLocationHelp;
	private View viewIvLocationRefresh;
	private View viewTvLocationAddress;
	private View viewTvFirstClockonUpdate;
	private View viewIvFirstClockonPhoto;
	private View viewCvFirstClockonPhoto;
	private View viewTvFirstClockonClock;
	private View viewTvFirstClockoffUpdate;
	private View viewIvFirstClockoffPhoto;
	private View viewCvFirstClockoffPhoto;
	private View viewTvFirstClockoffClock;
	private View viewTvSecondClockonUpdate;
	private View viewIvSecondClockonPhoto;
	private View viewCvSecondClockonPhoto;
	private View viewTvSecondClockonClock;
	private View viewTvSecondClockoffUpdate;
	private View viewIvSecondClockoffPhoto;
	private View viewCvSecondClockoffPhoto;
	private View viewTvSecondClockoffClock;
	private View viewTvYesterdayWorkoffClock;
	private View viewIvYesterdayWorkoffPhoto;
	private View viewCvYesterdayWorkoffImage;

	/**
	 * Uses the window's decor view as the search root, so every id below must exist somewhere in
	 * the activity's inflated window; call only after the content view is set.
	 */
	@UiThread
	public ClockFourActivity_ViewBinding(ClockFourActivity target)
	{
		this(target,target.getWindow().getDecorView());
	}

	/**
	 * Binding runs top to bottom, and a missing or mistyped view throws at that point, so fields
	 * after it are left unset.
	 */
	@UiThread
	public ClockFourActivity_ViewBinding(final ClockFourActivity target, View source)
	{
		this.target = target;

		// findRequiredViewAsType throws if the id is absent or the view is not a TextView; the
		// quoted text names the field in that exception message.
		target.tvTitle = Utils.findRequiredViewAsType(source,R.id.include_topbar_tv_title,"field 'tvTitle'",TextView.class);
		// Clickable views are fetched untyped first, so the same View object serves as the field
		// value, the listener owner and the reference unbind needs; the local view variable is
		// reused for every such block.
		View	 view = Utils.findRequiredView(source,R.id.include_topbar_iv_location_help_button,"field 'ivLocationHelp' and method 'onViewClicked'");
		target.ivLocationHelp = Utils.castView(view,R.id.include_topbar_iv_location_help_button,"field 'ivLocationHelp'",ImageView.class);
		viewIvLocationHelp=view;
		// The debounce flag is shared by all these listeners, so a second click on any bound view
		// before the re-enable post runs on the main thread is ignored.
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				// All 22 listeners call the same onViewClicked with the clicked view, so any
				// per-view behavior there has to branch on v.getId().
				target.onViewClicked(v);
			}

		});
		// Cast to the project's WTextView, so the layout must declare that class at this id or the
		// lookup throws.
		target.tvHolidyinfo = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_holidyinfo,"field 'tvHolidyinfo'",WTextView.class);
		target.tvTime = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_time,"field 'tvTime'",TextView.class);
		target.tvDate = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_date,"field 'tvDate'",TextView.class);
		// The refresh icon and the address text below use the same pattern: cast to the field's
		// type, remember the view, then attach a forwarding listener.
		view = Utils.findRequiredView(source,R.id.clock_four_iv_location_refresh,"field 'ivLocationRefresh' and method 'onViewClicked'");
		target.ivLocationRefresh = Utils.castView(view,R.id.clock_four_iv_location_refresh,"field 'ivLocationRefresh'",ImageView.class);
		viewIvLocationRefresh=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_tv_location_address,"field 'tvLocationAddress' and method 'onViewClicked'");
		target.tvLocationAddress = Utils.castView(view,R.id.clock_four_tv_location_address,"field 'tvLocationAddress'",TextView.class);
		viewTvLocationAddress=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		// First clock-on row: time and status are display-only, while update, photo, circle image
		// and clock each get a listener.
		target.tvFirstClockonTime = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_first_clockon_time,"field 'tvFirstClockonTime'",TextView.class);
		target.tvFirstClockonStatus = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_first_clockon_status,"field 'tvFirstClockonStatus'",TextView.class);
		view = Utils.findRequiredView(source,R.id.clock_four_tv_first_clockon_update,"field 'tvFirstClockonUpdate' and method 'onViewClicked'");
		target.tvFirstClockonUpdate = Utils.castView(view,R.id.clock_four_tv_first_clockon_update,"field 'tvFirstClockonUpdate'",TextView.class);
		viewTvFirstClockonUpdate=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_iv_first_clockon_photo,"field 'ivFirstClockonPhoto' and method 'onViewClicked'");
		target.ivFirstClockonPhoto = Utils.castView(view,R.id.clock_four_iv_first_clockon_photo,"field 'ivFirstClockonPhoto'",ImageView.class);
		viewIvFirstClockonPhoto=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		// The id ends in _image while the field is cvFirstClockonPhoto; the exception text uses
		// the field name, so match by id when tracing a failure.
		view = Utils.findRequiredView(source,R.id.clock_four_cv_first_clockon_image,"field 'cvFirstClockonPhoto' and method 'onViewClicked'");
		// castView checks that the view is a CircleImageView and throws with the field description
		// if it is not.
		target.cvFirstClockonPhoto = Utils.castView(view,R.id.clock_four_cv_first_clockon_image,"field 'cvFirstClockonPhoto'",CircleImageView.class);
		viewCvFirstClockonPhoto=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_tv_first_clockon_clock,"field 'tvFirstClockonClock' and method 'onViewClicked'");
		target.tvFirstClockonClock = Utils.castView(view,R.id.clock_four_tv_first_clockon_clock,"field 'tvFirstClockonClock'",TextView.class);
		viewTvFirstClockonClock=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		// The row container is bound without a listener, so it has no stored view here and unbind
		// only nulls its field.
		target.llFirstClockon = Utils.findRequiredViewAsType(source,R.id.clock_four_ll_first_clockon,"field 'llFirstClockon'",LinearLayout.class);
		// First clock-off row mirrors the clock-on row: two display-only text fields, then four
		// listened views with the same id-to-field pattern.
		target.tvFirstClockoffTime = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_first_clockoff_time,"field 'tvFirstClockoffTime'",TextView.class);
		target.tvFirstClockoffStatus = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_first_clockoff_status,"field 'tvFirstClockoffStatus'",TextView.class);
		view = Utils.findRequiredView(source,R.id.clock_four_tv_first_clockoff_update,"field 'tvFirstClockoffUpdate' and method 'onViewClicked'");
		target.tvFirstClockoffUpdate = Utils.castView(view,R.id.clock_four_tv_first_clockoff_update,"field 'tvFirstClockoffUpdate'",TextView.class);
		viewTvFirstClockoffUpdate=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_iv_first_clockoff_photo,"field 'ivFirstClockoffPhoto' and method 'onViewClicked'");
		target.ivFirstClockoffPhoto = Utils.castView(view,R.id.clock_four_iv_first_clockoff_photo,"field 'ivFirstClockoffPhoto'",ImageView.class);
		viewIvFirstClockoffPhoto=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		// Same _image id versus Photo field naming as the clock-on circle image.
		view = Utils.findRequiredView(source,R.id.clock_four_cv_first_clockoff_image,"field 'cvFirstClockoffPhoto' and method 'onViewClicked'");
		target.cvFirstClockoffPhoto = Utils.castView(view,R.id.clock_four_cv_first_clockoff_image,"field 'cvFirstClockoffPhoto'",CircleImageView.class);
		viewCvFirstClockoffPhoto=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_tv_first_clockoff_clock,"field 'tvFirstClockoffClock' and method 'onViewClicked'");
		target.tvFirstClockoffClock = Utils.castView(view,R.id.clock_four_tv_first_clockoff_clock,"field 'tvFirstClockoffClock'",TextView.class);
		viewTvFirstClockoffClock=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		// The clock-off container closes the first pair; eight listened views have now been added
		// to the three at the top.
		target.llFirstClockoff = Utils.findRequiredViewAsType(source,R.id.clock_four_ll_first_clockoff,"field 'llFirstClockoff'",LinearLayout.class);
		// Second clock-on and clock-off rows repeat the first pair's structure with their own ids,
		// adding four listened views each.
		target.tvSecondClockonTime = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_second_clockon_time,"field 'tvSecondClockonTime'",TextView.class);
		target.tvSecondClockonStatus = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_second_clockon_status,"field 'tvSecondClockonStatus'",TextView.class);
		view = Utils.findRequiredView(source,R.id.clock_four_tv_second_clockon_update,"field 'tvSecondClockonUpdate' and method 'onViewClicked'");
		target.tvSecondClockonUpdate = Utils.castView(view,R.id.clock_four_tv_second_clockon_update,"field 'tvSecondClockonUpdate'",TextView.class);
		viewTvSecondClockonUpdate=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_iv_second_clockon_photo,"field 'ivSecondClockonPhoto' and method 'onViewClicked'");
		target.ivSecondClockonPhoto = Utils.castView(view,R.id.clock_four_iv_second_clockon_photo,"field 'ivSecondClockonPhoto'",ImageView.class);
		viewIvSecondClockonPhoto=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_cv_second_clockon_image,"field 'cvSecondClockonPhoto' and method 'onViewClicked'");
		target.cvSecondClockonPhoto = Utils.castView(view,R.id.clock_four_cv_second_clockon_image,"field 'cvSecondClockonPhoto'",CircleImageView.class);
		viewCvSecondClockonPhoto=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_tv_second_clockon_clock,"field 'tvSecondClockonClock' and method 'onViewClicked'");
		target.tvSecondClockonClock = Utils.castView(view,R.id.clock_four_tv_second_clockon_clock,"field 'tvSecondClockonClock'",TextView.class);
		viewTvSecondClockonClock=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		// Container for the second clock-on row; no listener, so only its field is cleared later.
		target.llSecondClockon = Utils.findRequiredViewAsType(source,R.id.clock_four_ll_second_clockon,"field 'llSecondClockon'",LinearLayout.class);
		target.tvSecondClockoffTime = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_second_clockoff_time,"field 'tvSecondClockoffTime'",TextView.class);
		target.tvSecondClockoffStatus = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_second_clockoff_status,"field 'tvSecondClockoffStatus'",TextView.class);
		view = Utils.findRequiredView(source,R.id.clock_four_tv_second_clockoff_update,"field 'tvSecondClockoffUpdate' and method 'onViewClicked'");
		target.tvSecondClockoffUpdate = Utils.castView(view,R.id.clock_four_tv_second_clockoff_update,"field 'tvSecondClockoffUpdate'",TextView.class);
		viewTvSecondClockoffUpdate=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_iv_second_clockoff_photo,"field 'ivSecondClockoffPhoto' and method 'onViewClicked'");
		target.ivSecondClockoffPhoto = Utils.castView(view,R.id.clock_four_iv_second_clockoff_photo,"field 'ivSecondClockoffPhoto'",ImageView.class);
		viewIvSecondClockoffPhoto=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_cv_second_clockoff_image,"field 'cvSecondClockoffPhoto' and method 'onViewClicked'");
		target.cvSecondClockoffPhoto = Utils.castView(view,R.id.clock_four_cv_second_clockoff_image,"field 'cvSecondClockoffPhoto'",CircleImageView.class);
		viewCvSecondClockoffPhoto=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_tv_second_clockoff_clock,"field 'tvSecondClockoffClock' and method 'onViewClicked'");
		target.tvSecondClockoffClock = Utils.castView(view,R.id.clock_four_tv_second_clockoff_clock,"field 'tvSecondClockoffClock'",TextView.class);
		viewTvSecondClockoffClock=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		// After this container, 19 of the 22 listened views are bound: 3 at the top plus 4 for
		// each of the four rows.
		target.llSecondClockoff = Utils.findRequiredViewAsType(source,R.id.clock_four_ll_second_clockoff,"field 'llSecondClockoff'",LinearLayout.class);
		// The yesterday off-work group binds its container and two text views without listeners,
		// then three clickable views, one fewer than each row above.
		target.llYesterdayWorkoff = Utils.findRequiredViewAsType(source,R.id.clock_four_ll_yesterday_workoff,"field 'llYesterdayWorkoff'",LinearLayout.class);
		target.tvYesterdayWorkoffTime = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_yesterday_workoff_time,"field 'tvYesterdayWorkoffTime'",TextView.class);
		target.tvYesterdayWorkoffTimeText = Utils.findRequiredViewAsType(source,R.id.clock_four_tv_yesterday_workoff_time_text,"field 'tvYesterdayWorkoffTimeText'",TextView.class);
		view = Utils.findRequiredView(source,R.id.clock_four_tv_yesterday_workoff_clock,"field 'tvYesterdayWorkoffClock' and method 'onViewClicked'");
		target.tvYesterdayWorkoffClock = Utils.castView(view,R.id.clock_four_tv_yesterday_workoff_clock,"field 'tvYesterdayWorkoffClock'",TextView.class);
		viewTvYesterdayWorkoffClock=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		view = Utils.findRequiredView(source,R.id.clock_four_iv_yesterday_workoff_photo,"field 'ivYesterdayWorkoffPhoto' and method 'onViewClicked'");
		target.ivYesterdayWorkoffPhoto = Utils.castView(view,R.id.clock_four_iv_yesterday_workoff_photo,"field 'ivYesterdayWorkoffPhoto'",ImageView.class);
		viewIvYesterdayWorkoffPhoto=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
		// Last lookup. Once it returns, every target field is non-null and all 22 stored views are
		// set, which unbind relies on when it dereferences them.
		view = Utils.findRequiredView(source,R.id.clock_four_cv_yesterday_workoff_image,"field 'cvYesterdayWorkoffImage' and method 'onViewClicked'");
		target.cvYesterdayWorkoffImage = Utils.castView(view,R.id.clock_four_cv_yesterday_workoff_image,"field 'cvYesterdayWorkoffImage'",CircleImageView.class);
		viewCvYesterdayWorkoffImage=view;
		view.setOnClickListener(new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}

		});
	}

	/**
	 * Must be called at most once per binding; a second call throws because target has already
	 * been cleared.
	 */
	@Override
	@CallSuper
	public void unbind()
	{
		// Reading target into a local lets the null check and the field clearing use the same
		// reference after this.target is set to null.
		ClockFourActivity target = this.target;
		if(target==null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Because this.target is cleared before the rest, a later failure in this method still
		// makes any repeat call throw rather than run again.
		this.target = null;

		// Nulls all 41 view fields on the activity, including those with no listener, so the
		// activity stops referencing the view tree.
		target.tvTitle = null;
		target.ivLocationHelp = null;
		target.tvHolidyinfo = null;
		target.tvTime = null;
		target.tvDate = null;
		target.ivLocationRefresh = null;
		target.tvLocationAddress = null;
		target.tvFirstClockonTime = null;
		target.tvFirstClockonStatus = null;
		target.tvFirstClockonUpdate = null;
		target.ivFirstClockonPhoto = null;
		target.cvFirstClockonPhoto = null;
		target.tvFirstClockonClock = null;
		target.llFirstClockon = null;
		target.tvFirstClockoffTime = null;
		target.tvFirstClockoffStatus = null;
		target.tvFirstClockoffUpdate = null;
		target.ivFirstClockoffPhoto = null;
		target.cvFirstClockoffPhoto = null;
		target.tvFirstClockoffClock = null;
		target.llFirstClockoff = null;
		target.tvSecondClockonTime = null;
		target.tvSecondClockonStatus = null;
		target.tvSecondClockonUpdate = null;
		target.ivSecondClockonPhoto = null;
		target.cvSecondClockonPhoto = null;
		target.tvSecondClockonClock = null;
		target.llSecondClockon = null;
		target.tvSecondClockoffTime = null;
		target.tvSecondClockoffStatus = null;
		target.tvSecondClockoffUpdate = null;
		target.ivSecondClockoffPhoto = null;
		target.cvSecondClockoffPhoto = null;
		target.tvSecondClockoffClock = null;
		target.llSecondClockoff = null;
		target.llYesterdayWorkoff = null;
		target.tvYesterdayWorkoffTime = null;
		target.tvYesterdayWorkoffTimeText = null;
		target.tvYesterdayWorkoffClock = null;
		target.ivYesterdayWorkoffPhoto = null;
		target.cvYesterdayWorkoffImage = null;

		// Each listener captures the activity, so removing it breaks the link from the view back
		// to the activity; the stored view must be non-null here, which a completed constructor
		// ensures.
		viewIvLocationHelp.setOnClickListener(null);
		viewIvLocationHelp = null;
		viewIvLocationRefresh.setOnClickListener(null);
		viewIvLocationRefresh = null;
		viewTvLocationAddress.setOnClickListener(null);
		viewTvLocationAddress = null;
		viewTvFirstClockonUpdate.setOnClickListener(null);
		viewTvFirstClockonUpdate = null;
		viewIvFirstClockonPhoto.setOnClickListener(null);
		viewIvFirstClockonPhoto = null;
		viewCvFirstClockonPhoto.setOnClickListener(null);
		viewCvFirstClockonPhoto = null;
		viewTvFirstClockonClock.setOnClickListener(null);
		viewTvFirstClockonClock = null;
		viewTvFirstClockoffUpdate.setOnClickListener(null);
		viewTvFirstClockoffUpdate = null;
		viewIvFirstClockoffPhoto.setOnClickListener(null);
		viewIvFirstClockoffPhoto = null;
		viewCvFirstClockoffPhoto.setOnClickListener(null);
		viewCvFirstClockoffPhoto = null;
		viewTvFirstClockoffClock.setOnClickListener(null);
		viewTvFirstClockoffClock = null;
		viewTvSecondClockonUpdate.setOnClickListener(null);
		viewTvSecondClockonUpdate = null;
		viewIvSecondClockonPhoto.setOnClickListener(null);
		viewIvSecondClockonPhoto = null;
		viewCvSecondClockonPhoto.setOnClickListener(null);
		viewCvSecondClockonPhoto = null;
		viewTvSecondClockonClock.setOnClickListener(null);
		viewTvSecondClockonClock = null;
		viewTvSecondClockoffUpdate.setOnClickListener(null);
		viewTvSecondClockoffUpdate = null;
		viewIvSecondClockoffPhoto.setOnClickListener(null);
		viewIvSecondClockoffPhoto = null;
		viewCvSecondClockoffPhoto.setOnClickListener(null);
		viewCvSecondClockoffPhoto = null;
		viewTvSecondClockoffClock.setOnClickListener(null);
		viewTvSecondClockoffClock = null;
		viewTvYesterdayWorkoffClock.setOnClickListener(null);
		viewTvYesterdayWorkoffClock = null;
		viewIvYesterdayWorkoffPhoto.setOnClickListener(null);
		viewIvYesterdayWorkoffPhoto = null;
		// After this last pair the object holds no references to any view or to the activity.
		viewCvYesterdayWorkoffImage.setOnClickListener(null);
		viewCvYesterdayWorkoffImage = null;
	}
}
