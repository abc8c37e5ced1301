/*
 * Shows a summary of question answers in a RecyclerView, one card per SummaryItem. Binding writes
 * the question and answer text. For an image answer it hides the text and takes the file name
 * before the first comma of the answer. It then builds that file's path under the app's external
 * image folder, reads its EXIF orientation and asks an ImageLoader to display the file rotated by
 * that many degrees. Non-image answers show only the text and hide the image view.
 */
package com.zenvotor.e_dataform.ui.utils;

import android.content.Context;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.ui.utils.lazydirectory.ImageLoader;
import com.zenvotor.e_dataform.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ResultSummaryListAdapter extends RecyclerView.Adapter<ResultSummaryListAdapter.ResultSummaryViewHolder> {

    private List<SummaryItem> resultItems;
    Context context;
    public ImageLoader imageLoader;

    public ResultSummaryListAdapter(List<SummaryItem> resultItems, Context context) {
        this.resultItems = resultItems;
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public ResultSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.summary_items_cardview_new, parent, false);

        return new ResultSummaryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResultSummaryViewHolder holder, int position) {
        SummaryItem item = resultItems.get(position);
        // Set for every row, including image rows where the text is then hidden.
        holder.answerText.setText(item.getAnswer());
        holder.questionText.setText(item.getQuestion());

        if (item.isImage()) {
            holder.answerText.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            String[] split = item.getAnswer().split(",");
            // For an answer "img_1.jpg,extra" the file name is "img_1.jpg"; an answer without a
            // comma is used whole.
            String fileName = split[0];
            String file = context.getExternalFilesDir(FileUtils.IMAGE_FOLDER).getAbsolutePath() + File.separator +  fileName;
            ExifInterface exif = null;
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            int rotate = 0;
            // If the EXIF data cannot be read, the IOException is logged and rotate stays 0, so
            // the image is shown unrotated.
            try {
                exif = new ExifInterface(file);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                rotate = exifToDegrees(orientation);
                if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                    rotate = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            new ImageLoader(context).DisplayImage(file, holder.imageView, rotate);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.answerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check here, unlike the other adapters, so resultItems must be non-null.
        return resultItems.size();
    }

    /**
     * Maps the three pure rotation tags to 90, 180 and 270. Every other value, including mirrored
     * orientations, yields 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Fields are filled by ButterKnife injection in the constructor, before the edit icon's
     * listener is attached.
     */
    class ResultSummaryViewHolder extends RecyclerView.ViewHolder {
        Context context;

        TextView questionText;
        ImageView imageView;
        TextView answerText;
        ImageView edit;
        SummaryItemNew summaryItem;

        public ResultSummaryViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ButterKnife.inject(this, itemView);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }
}
