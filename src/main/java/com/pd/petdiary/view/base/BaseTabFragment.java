/*
 * Base fragment for the tab pages, which share a header with a title, a dog/cat toggle and a
 * feedback button. Subclasses supply the title through setTitleText and react to the toggle by
 * overriding chooseDog or chooseCat. The chosen animal is kept in chooseType (1 for dog, 2 for
 * cat) and read through getChooseType.
 */
package com.pd.petdiary.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dotools.utils.Utilities;
import com.pd.petdiary.R;
import com.pd.petdiary.util.UMUtils;

public abstract class BaseTabFragment extends BaseFragment {

    public int getChooseType() {
        return chooseType;
    }

    /*默认为狗*/
    private int chooseType = 1;
    /**
     * Only the first onViewCreated forces the dog icon selected; later view creations leave the
     * selection as the new view has it.
     */
    private boolean isFirstLoadView = true;
    private TextView tvTitle;
    private ImageView ivCat,ivDog,ivReport;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivDog = view.findViewById(R.id.ivDog);
        ivCat = view.findViewById(R.id.ivCat);
        tvTitle = view.findViewById(R.id.tvTitle);
        ivReport = view.findViewById(R.id.ivReport);

        // Called from onViewCreated, so a subclass must be able to produce its title before its
        // own view setup finishes.
        tvTitle.setText(setTitleText());



        ivDog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivDog.setSelected(true);
                ivCat.setSelected(false);
                // chooseType is updated before the hook runs, so chooseDog can read the new value
                // through getChooseType.
                chooseType = 1;
                chooseDog();
            }
        });

        ivCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivDog.setSelected(false);
                ivCat.setSelected(true);
                chooseType = 2;
                chooseCat();
            }
        });

        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an email to the feedback address and also logs a click event through
                // UMUtils.
                Utilities.sendEmail(requireContext(),"contact@mail.example","建议反馈");
                UMUtils.getInstance(getActivity()).functionAction("YiJianFanKui","点击");
            }
        });

        /*第一次加载视图处理选择*/
        if(isFirstLoadView){
            ivDog.setSelected(true);
            ivCat.setSelected(false);
        }
        isFirstLoadView = false;
    }

    protected abstract String setTitleText();

    /**
     * Empty by default; subclasses override to reload their content for the selected animal.
     */
    protected void chooseDog(){

    }
    protected void chooseCat(){

    }
}
