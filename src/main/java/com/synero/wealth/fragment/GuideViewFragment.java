/*
 * Shows one guide-step image chosen by typeId: 0, 1 and 2 pick the first, second and third step
 * images. Any other value falls back to the first step image.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synero.wealth.R;

public class GuideViewFragment extends Fragment {
    
    private ImageView ivGuide;
    private int typeId=0;
    
    public GuideViewFragment() {
        super();
    }
    
    /**
     * typeId selects the image in bindData; the no-argument constructor leaves it 0.
     */
    public GuideViewFragment(int typeId) {
        super();
        this.typeId=typeId;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide, null);
        initView(rootView);
        return rootView;
    }
    
    private void initView(View rootView) {
        ivGuide=(ImageView) rootView.findViewById(R.id.iv_guide);
        bindData();
    }
    
    private void bindData(){
        // The first step image is preset, so an out-of-range typeId still shows an image.
        int resId=R.drawable.ic_step_1;
        switch (typeId) {
        case 0:
            resId=R.drawable.ic_step_1;
            break;
        case 1:
            resId=R.drawable.ic_step_2;
            break;
        case 2:
            resId=R.drawable.ic_step_3;
            break;
        default:
            break;
        }
        ivGuide.setImageResource(resId);
    }
}
