/*
 * Shows each unsent image as a thumbnail in a RecyclerView. The adapter keeps the list it was
 * given without copying it, inflates one item layout per holder, and binds each position to the
 * entry at that index. Each image file is loaded with Glide from the app's external image folder.
 */
package com.zenvotor.e_dataform.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.utils.FileUtils;

import java.io.File;
import java.util.List;

public class UnsentImageItemAdapter extends RecyclerView
        .Adapter<UnsentImageItemAdapter
        .ModelViewHolder> {

    /**
     * This is the caller's own list, so its size and entries are read directly on every count and
     * bind.
     */
    private final List<ImagePath> imagePaths;
    private final Context context;

    public UnsentImageItemAdapter(List<ImagePath> imagePaths, Context context) {
        this.imagePaths = imagePaths;
        this.context = context;
    }

    public class ModelViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;

        public ModelViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image_answer);
        }

        public void bind(ImagePath imagePath) {

            // The full path is the app-specific external folder for FileUtils.IMAGE_FOLDER, a
            // separator, and the stored relative name.
            String path_save = context.getExternalFilesDir(FileUtils.IMAGE_FOLDER).getAbsolutePath() + File.separator + imagePath.getImagePath();
            Log.d("UnsentImageFragments", "Image Path: " + path_save);


            try {
                // From API 24 the file is handed to Glide as a content URI from FileProvider with
                // the authority package name plus ".provider"; older versions use a plain file
                // URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Glide.with(context)
                            .load(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path_save)))
                            .centerCrop()
                            .crossFade()
                            .into(icon);

                } else {
                    Glide.with(context)
                            .load(Uri.fromFile(new File(path_save)))
                            .centerCrop()
                            .crossFade()
                            .into(icon);

                }
            } catch (Exception e) {
                // Any failure, such as getUriForFile throwing IllegalArgumentException for a file
                // outside the provider's roots, is printed and leaves the ImageView unchanged.
                e.printStackTrace();
            }

        }
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.usent_image_item, parent,
                false);

        return new ModelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelViewHolder holder, int position) {
        Log.d("UnsentImageFragments", "Image list Size: " + imagePaths.size());
        // Positions come from RecyclerView within getItemCount, so get stays in range while the
        // list is unchanged.
        holder.bind(imagePaths.get(position));
    }


    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

}
