/*
 * Throttled click listener whose banTouch only calls the empty base method.
 */
package com.galratro.ui3.listener;

public class ZKViewOnClickListener extends BaseViewOnClickListener{

    @Override
    public void banTouch() {
        super.banTouch();
    }
}
