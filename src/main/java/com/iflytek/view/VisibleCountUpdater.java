package com.iflytek.view;

/**
 * Works out how many items the host's SweetCircularView keeps visible. It divides half the
 * measured length along the orientation by item size plus spacing, and the result is always odd
 * and at least 3.
 */
final class VisibleCountUpdater implements Runnable {

    final ItemHost host;

    VisibleCountUpdater(ItemHost host){
        this.host = host;
    }

    @Override
    public final void run() {

        // orientation 1: vertical
        int itemSize = 1 == host.view.getOrientation()
                ? host.view.getItemHeight()
                : host.view.getItemWidth();

        int totalSize = itemSize + host.view.itemSpacing;

        // Skips the update when item size plus spacing is not positive, which also avoids dividing
        // by zero before sizes are known.
        if (totalSize > 0) {

            int length = 1 == host.view.getOrientation()
                    ? host.view.getMeasuredHeight()
                    : host.view.getMeasuredWidth();

            int distance = length / 2; //一半长度

            int count = distance / totalSize;

            ++count; //多加一个 item，无论是否已显示只有一半也显示多个

            // Example: width 1000, item width 200 and spacing 40 give 500 / 240 = 2, plus one is
            // 3, so the count becomes 7. A width of 400 gives 0 plus one, so the count falls back
            // to 3.
            if (count >= 2) {

                //最奇数
                count = count * 2 + 1;


            } else {

                //最小数
                count = 3;
            }

            host.view.setVisibleCount(count);

        }

    }
}
