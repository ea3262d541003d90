/*
 * An item effect that scales and fades each item of a SweetCircularView down as getRatio for its
 * position grows. When rotationAngle is non-zero, it also tilts each item about the axis set by
 * the layout orientation. refresh just reapplies the transform, and applyTransform walks every
 * position and updates each child view that exists.
 */
package com.iflytek.view;

import android.view.View;

/**
 * 动画特效
 */
public final class CarouselEffect extends SweetCircularView.ItemEffect{

    private float minScale = 0.8f;

    private float minAlpha = 0.8f;

    private int rotationAngle = 0;

    @Override
    protected final void refresh() {
        //刷新 item
        applyTransform();

    }

    @Override
    protected final void applyTransform() {

        int size = getItemCount();

        for (int position = 0; position < size; position++) {

            float ratio = getRatio(position);

            // The ratio is capped at 1 so scale and alpha never fall below minScale and minAlpha.
            // For example, a ratio of 0.5 gives scale 1 - 0.2 * 0.5 = 0.9, and a ratio of 3 still
            // gives 0.8. Rotation below uses the uncapped ratio.
            float actualRatio = Math.min(1, ratio);

            //scale

            float scale = 1.0F - (1.0F - minScale)*actualRatio;

            //alpha

            float alpha = 1.0F - (1.0F - minAlpha)*actualRatio;


            View view = getChild(position);

            if (view != null){

                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setAlpha(alpha);

                if (rotationAngle != 0){

                    float direction = getDirection(position);

                    // For horizontal layouts, a positive direction tilts by a negative angle
                    // clamped at -240, and a negative direction tilts by a positive angle clamped
                    // at 60. Vertical layouts swap these signs. A direction of 0 sets the rotation
                    // back to 0.
                    if (direction > 0){

                        // orientation 0: horizontal
                        if (getLayoutManager().getOrientation() == 0){
                            view.setRotationY(Math.max(-240, -ratio*rotationAngle));
                        } else {
                            view.setRotationX(Math.min(60, ratio*rotationAngle));
                        }

                    } else if (direction < 0){

                        if (getLayoutManager().getOrientation() == 0){
                            view.setRotationY(Math.min(60, ratio*rotationAngle));
                        } else {
                            view.setRotationX(Math.max(-240, -ratio*rotationAngle));
                        }

                    } else {
                        //direction == 0

                        if (getLayoutManager().getOrientation() == 0){
                            view.setRotationY(0);
                        } else {
                            view.setRotationX(0);
                        }

                    }

                }

            }

        }

    }

}
