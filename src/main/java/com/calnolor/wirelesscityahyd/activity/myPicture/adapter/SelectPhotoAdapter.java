/*
 * Backs a photo or video picking grid. loadMedia queries MediaStore for image paths, or for video
 * paths with durations, and hands the list to an OnLoadedListener. getView draws each square cell
 * with a thumbnail and a selection mark, and tags the cell with its entity. onClick reads that tag
 * to toggle the entity in selectedEntities, enforces maxSelectCount and rewrites the activity's
 * update_pic button label. If the activity implements OnSelectionChangedListener, onClick also
 * notifies it. Selection identity rests on SelectPhotoEntity's url-based hashCode and equals.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class SelectPhotoAdapter extends ArrayAdapter<SelectPhotoAdapter.SelectPhotoEntity>
        implements View.OnClickListener {


    /**
     * Holds the current selection, shared by getView, onClick, selectAll and clearSelection.
     * Because equals and hashCode go by url, two entity objects with the same url count as one
     * selection.
     */
    public HashSet<SelectPhotoEntity> selectedEntities;
    /**
     * The same list passed to the ArrayAdapter constructor; getCount and getView read it directly.
     */
    public ArrayList<SelectPhotoEntity> entities;

    private Activity activity;
    private ImageLoader imageLoader;

    /**
     * Upper bound checked by isSelectLimitReached; a value of 0 or less blocks every new
     * selection.
     */
    int maxSelectCount = 500;

    private int itemWidth;
    private int itemHeight;

    public SelectPhotoAdapter(Activity activity, ArrayList<SelectPhotoEntity> datas) {
        super(activity, R.layout.mypicture_adapter_select_photo, datas);

        selectedEntities = new HashSet<>(9);


        this.activity = activity;
        this.entities = datas;
        imageLoader = new ImageLoader(activity);
        screenWidth=getScreenWidth(activity);

        // Four columns after 20 px of total margin: on a 1080 px wide screen each cell is
        // (1080-20)/4 = 265 px square.
        itemWidth =(screenWidth-20)/4;
        itemHeight =(screenWidth-20)/4;
    }

    public int getCount() {
        return entities.size();
    }


    /**
     * Display width in pixels, set once in the constructor and reused for the thumbnail request
     * size.
     */
    int screenWidth;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i("PhotoPicker", "要显示的position是" + position);

        ItemViewHolder holder = null;

        if (convertView == null) {

            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.mypicture_adapter_select_photo, parent, false);

            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlPhoto);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Forces the photo to the computed square size; the cast relies on the photo's parent
        // being a RelativeLayout.
        ViewGroup.LayoutParams cellParams = holder.photo.getLayoutParams();
        if(cellParams!=null){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cellParams ;
            lp.width=itemWidth;
            lp.height=itemHeight;

            holder.photo.setLayoutParams(lp);
        }


        // The icon and listener are reset first, so a recycled cell does not show or act on the
        // previous position's entity when the check below fails.
        holder.selectIcon.setVisibility(View.VISIBLE);
        holder.selectIcon.setImageDrawable(getDrawable3(activity, R.drawable.xcxzh));
        holder.container.setOnClickListener(null);

        if (entities != null&&position>=0&&entities.size()>=position && entities.get(position)!= null) {
            //set image to view
            SelectPhotoEntity entity = entities.get(position);


            String url = entity.url;
            Long time = entity.time;


            holder.selectIcon.setVisibility(View.VISIBLE);

            // The mark comes from selectedEntities, not from the entity's isSelect field.
            if (isSelected(entity)) {

                holder.selectIcon.setImageDrawable(getDrawable3(activity, R.drawable.xcxzl));
            } else {
                holder.selectIcon.setImageDrawable(getDrawable3(activity, R.drawable.xcxzh));

            }
            // The thumbnail is requested at screenWidth / 4, for example 270 on a 1080 px screen.
            imageLoader.loadImage(url, holder.photo, screenWidth / 4, false, false, true);
            // onClick reads the entity back through this tag key.
            holder.container.setTag(R.id.rlPhoto, entity);
            holder.container.setOnClickListener(this);


            // Duration text is written only for urls that do not end in jpeg, jpg, png or gif.
            if (time != null && !url.endsWith("jpeg") && !url.endsWith("jpg")&&!url.endsWith("png")&&!url.endsWith("gif")) {

                String tempTime = formatDuration(time);
                holder.timeText.setText(tempTime);
            }

        }
        return convertView;
    }


    /**
     * Converts milliseconds to colon-separated text. For 3,737,000 ms, time becomes 3737 s, and
     * the variable named second gets 3737/3600 = 1. The variable named minute gets 137/60 = 2, and
     * the one named hour gets 137%60 = 17. Each is padded to two digits, giving "01:02:17".
     */
    public  String formatDuration(long time) {
        String second;
        String minute;
        String hour;

        time /= 1000;

        second = time / 3600 + "";
        minute = time % 3600 / 60 + "";
        hour = time % 3600 % 60 + "";
        //所有单位都进行格式化，保留两位数字
        second = second.length() < 2 ? "0" + second : second;
        minute = minute.length() < 2 ? "0" + minute : minute;
        hour = hour.length() < 2 ? "0" + hour : hour;
        String duration = "";
        // The leading field is dropped when it is "00", so 65,000 ms gives "01:05".
        if (!second.equals("00")) {//03:00:17格式
            duration = second + ":";
        }
        duration = duration + minute + ":";
        duration = duration + hour;
        return duration;
    }


    @Override
    public void onClick(View v) {

        // The container was found by R.id.rlPhoto, so its clicks arrive with this id.
        switch (v.getId()){
            case R.id.rlPhoto:

                // The label update relies on the host activity's layout containing update_pic.
                Button btnSend=(Button)activity.findViewById(R.id.update_pic);

                Log.i("PhotoPicker","点击了rl photo");
                SelectPhotoEntity entity = (SelectPhotoEntity) v.getTag(R.id.rlPhoto);

                //选择or取消选择
                ImageView iv_select = (ImageView) v.findViewById(R.id.iv_select);
                if (activity != null) {

                    // Toggling off removes the entity and rewrites the label, for example "上传(2)"
                    // when two remain, or plain "上传" when none do.
                    if (isSelected(entity)) {
                        iv_select.setImageDrawable(getDrawable3(activity, R.drawable.xcxzh));
                        deselect(entity);

                        if(selectedEntities.size()!=0){
                            btnSend.setText("上传"+"("+selectedEntities.size()+")");

                        }
                        else{
                            btnSend.setText("上传");
                        }
                    } else {

                        // At the limit the click is ignored entirely: no icon change, no label
                        // update and no listener call.
                        if (!isSelectLimitReached()) {
                            iv_select.setImageDrawable(getDrawable3(activity, R.drawable.xcxzl));

                            select(entity);
                            if(selectedEntities.size()!=0){
                                btnSend.setText("上传"+"("+selectedEntities.size()+")");

                            }
                            else{
                                btnSend.setText("上传");
                            }
                        } else {
                            return;
                        }
                    }

                    // Reached after either toggle, so the activity hears about both selections and
                    // deselections.
                    if (activity instanceof OnSelectionChangedListener) {
                        ((OnSelectionChangedListener) activity).onSelectionChanged();
                    }


                }
                break;
        }
    }

    /**
     * 清空所有选择项
     */
    public void clearSelection(){
        // Only the set and the button label change here; cell icons change the next time getView
        // runs for them.
        selectedEntities.clear();
        Button btnSend=(Button)activity.findViewById(R.id.update_pic);

        if(selectedEntities.size()!=0){
            btnSend.setText("上传"+"("+selectedEntities.size()+")");

        }
        else{
            btnSend.setText("上传");
        }
    }

    /**
     * 选择所有项
     */

    public void selectAll(){

        // Does not consult maxSelectCount. Entities sharing a url collapse to one entry, so the
        // label count can be lower than entities.size().
        selectedEntities.addAll(entities);

        Button btnSend=(Button)activity.findViewById(R.id.update_pic);

        if(selectedEntities.size()!=0){
            btnSend.setText("上传"+"("+selectedEntities.size()+")");

        }
        else{
            btnSend.setText("上传");
        }
    }
    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        // Fills the metrics from the activity's default display.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    class ItemViewHolder {
        public RelativeLayout container;

        public ImageView photo;

        public ImageView selectIcon;

        public TextView timeText;


    }


    /**
     * Returns null for a null context or a negative id. On API 21 and later it calls the overload
     * that takes a theme, passing null.
     */
    public static Drawable getDrawable3(Context ctx, int id) {
        if ((ctx == null) || (id < 0)) {
            return null;
        }
        return Build.VERSION.SDK_INT >= 21 ? ctx.getResources().getDrawable(id, null) : ctx.getResources().getDrawable(id);
    }

    /**
     * The host activity implements this to hear about selection changes made in onClick.
     */
    public interface OnSelectionChangedListener {

        public void onSelectionChanged();
    }

    /**
     * The type string "image" chooses the image query and "vidio" the video query. The resulting
     * list goes to listener.onLoaded.
     */
    public static void loadMedia(final String type, final Context ctx, final OnLoadedListener listener) {

        new AsyncLoader() {
            protected ArrayList<SelectPhotoEntity> queryMedia(Void... params) {

                ArrayList<SelectPhotoEntity> result = new ArrayList<SelectPhotoEntity>();
                Cursor cursor = null;
                ContentResolver cr = ctx.getContentResolver();

                final String[] mimeTypes = new String[]{"image/jpeg", "image/png"};

                Uri ur = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


                if (type.equals("image")) {

                    // Three MIME placeholders, matched one to one by the three selection
                    // arguments.
                    String where = MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?";
                    // Newest files come first, capped at 500 rows when the cursor is read. This
                    // matches maxSelectCount.
                    cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, where, new String[]{"image/jpeg", "image/png", "image/gif"},
                            MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    Log.i("PhotoPicker", "准备查找图片");
                    int size;
                    if (cursor == null) {
                        return result;
                    } else {
                        int columnIndex;

                        // For example, 1,200 matching images yield only the first 500 rows.
                        size = Math.min(cursor.getCount(), 500);

                        Log.i("PhotoPicker", "查到的size是" + size);

                        if (size == 0) {

                            return result;
                        }
                        for (int i = 0; i < size; i++) {
                            cursor.moveToPosition(i);

                            // The projection holds only DATA, so column 0 is the file path.
                            columnIndex = 0;

                            String fileUrl = cursor.getString(columnIndex);

                            SelectPhotoEntity entity = new SelectPhotoEntity();
                            entity.url = fileUrl;
                            result.add(entity);
                        }
                    }
                } else if (type.equals("vidio")) {
                    // The video query takes every column, default order and no row cap; path and
                    // duration are read by column name.
                    cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

                    Log.i("PhotoPicker", "准备查找视频");
                    int size;
                    if (cursor == null) {
                        return result;
                    } else {
                        size = cursor.getCount();
                        Log.i("PhotoPicker", "查到的size是" + size);
                        if (size == 0) {
                            return result;
                        }
                        for (int i = 0; i < size; i++) {
                            cursor.moveToPosition(i);

                            String fileUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            // DURATION is in milliseconds, which is the unit formatDuration
                            // expects.
                            Long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            SelectPhotoEntity entity = new SelectPhotoEntity();
                            entity.url = fileUrl;
                            entity.time = time;
                            result.add(entity);
                        }
                    }
                }
                cursor.close();
                return result;
            }

            // The listener is called only when both the list and the listener are non-null.
            protected void handleResult(ArrayList<SelectPhotoEntity> entities) {
                super.onPostExecute(entities);
                if (entities != null && listener != null) {

                    listener.onLoaded(entities);
                }
            }

            // Delegates to queryMedia; onPostExecute casts the returned object back to the list
            // for handleResult.
            @Override
            protected Object doInBackground(Object[] params) {
                return queryMedia();
            }

            @Override
            protected void onPostExecute(Object object) {
                handleResult((ArrayList)object);
            }
        }.execute();
    }

    public interface OnLoadedListener {
        void onLoaded(ArrayList<SelectPhotoEntity> entities);
    }


    /**
     * 实体类
     */
    public static class SelectPhotoEntity implements Parcelable, Serializable {
        public String url;
        public int isSelect;//是否被选中
        public long time;

        public static final Parcelable.Creator<SelectPhotoEntity> CREATOR = new Parcelable.Creator() {


            public SelectPhotoEntity createFromParcel(Parcel parcel) {
                return new SelectPhotoEntity(parcel);
            }

            public SelectPhotoEntity[] newArray(int size) {
                return new SelectPhotoEntity[size];
            }
        };

        public int describeContents() {
            return 0;
        }


        /**
         * Only url and isSelect are written, and the Parcel constructor reads them back in the
         * same order. time is not parceled, so a restored entity has time 0.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(url);
            parcel.writeInt(isSelect);
        }

        public SelectPhotoEntity() {
        }

        protected SelectPhotoEntity(Parcel in) {
            url = in.readString();
            isSelect = in.readInt();
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("SelectPhotoEntity{");
            sb.append("url='").append(url).append('\'');
            sb.append(", isSelect=").append(isSelect);
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int hashCode() {

            // A null url falls back to the identity hash, so such entities match only themselves.
            return url != null ? url.hashCode() : super.hashCode();
        }

        @Override
        public boolean equals(Object obj) {


            // Because of this, HashSet lookups in selectedEntities match entities by url.
            if (obj instanceof SelectPhotoEntity) {

                // 以url的hashCode判断是否相等
                return obj.hashCode() == hashCode();

            } else {
                return super.equals(obj);
            }
        }
    }
    //选择图片的条件限制
    public boolean isSelectLimitReached() {
        // With the default 500, a selection of 500 entities already counts as reached.
        return maxSelectCount <= 0 || selectedEntities.size() >= maxSelectCount;
    }

    public boolean isSelected(SelectPhotoEntity entity) {

        // Returns false for a null or empty set before calling contains.
        return selectedEntities != null && selectedEntities.size() != 0 && selectedEntities.contains(entity);
    }

    //选择
    public void select(SelectPhotoEntity entity) {

        // HashSet ignores an entity whose url is already selected.
        selectedEntities.add(entity);
    }

    //取消选择
    public void deselect(SelectPhotoEntity entity) {

        // Removing an entity that is not selected has no effect.
        selectedEntities.remove(entity);
    }
}
