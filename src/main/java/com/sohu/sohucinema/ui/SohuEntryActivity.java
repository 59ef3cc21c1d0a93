/*
 * Hands the launching intent's data string to ActionManager, and runs processAction only when that
 * string is not blank and checkIfActionCorrect passes; otherwise nothing happens. No layout is
 * set, and initView and initListener are empty.
 */
package com.sohu.sohucinema.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.control.action.ActionManager;

public class SohuEntryActivity extends BaseActivity
{
    @Override
    protected void initView()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /*处理意图*/
        Intent actionIntent = getIntent();

        if (actionIntent != null)
        {
            actionIntent.getScheme();
            String dataStr = actionIntent.getDataString();

            if (StringUtils.isNotBlank(dataStr))
            {
                ActionManager manager = new ActionManager(this, dataStr);
                if (manager.checkIfActionCorrect())
                {
                    manager.processAction();
                }
            }
        }
    }

    @Override
    protected void initListener()
    {

    }

}
