/*
 * Shows three money sums, passed in as strings, in a fragment whose text views are bound when its
 * view is created. showSums only writes into those views, so it must be called between
 * onCreateView and onDestroyView; outside that window the fields are null and it throws. The
 * values are not stored, so a recreated view stays blank until showSums runs again.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelvelix.idaoweiv7.R;

public class OrderReturnOrderInfoMoneyFragment extends Fragment {

    @BindView(R.id.order_return_order_info_fragment_tv_before_ordersum)
    TextView tvBeforeOrdersum;
    @BindView(R.id.order_return_order_info_fragment_tv_returned_sum)
    TextView tvReturnedSum;
    @BindView(R.id.order_return_order_info_fragment_tv_this_return_sum)
    TextView tvThisReturnSum;
    Unbinder unbinder;
    /**
     * Takes the sums in the order before-order, this-return, returned, which differs from the
     * order in which the views are set.
     */
    public void showSums(String beforeOrderSum, String thisReturnSum, String returnedSum)
    {
        tvBeforeOrdersum.setText(beforeOrderSum);
        tvReturnedSum.setText(returnedSum);
        tvThisReturnSum.setText(thisReturnSum);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_return_order_info_money_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
