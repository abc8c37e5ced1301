/*
 * Lets the user answer an image question of a form, either by taking a photo with the camera
 * straight into a file or by picking a gallery image that a background task scales down and writes
 * to a new file. The click handlers, onActivityResult and LoadGalleryImage share fileName, _path
 * and done: a file path is chosen first, the image lands there, and done turns true once the image
 * is shown or copied. Those fields and the rotate step degrees are saved to the instance state and
 * restored to redraw the image. getAnswer later turns fileName into a form result item, or reports
 * an unanswered required question. On each resume the camera permission is asked for first, and
 * storage permission only after the camera is granted.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.answers.ImageAnswerDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.ui.utils.lazydirectory.ImageLoader;
import com.zenvotor.e_dataform.utils.FileUtils;
import com.zenvotor.e_dataform.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImageFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity {
    private static final String TAG = "ImageFragment";
    /**
     * Request code that marks the camera result in onActivityResult; the gallery pick uses
     * SELECT_PICTURE_CALLBACK, so the two values must stay different.
     */
    private static final int IMAGECAPTURE = 113;
    @InjectView(R.id.question_number) TextView questionNo;
    @InjectView(R.id.question_text) TextView questionText;
    @InjectView(R.id.captured_image) ImageView image;
    @InjectView(R.id.answer_image) Button button;
    @InjectView(R.id.button_summary) Button complete;
    @InjectView(R.id.button_add) Button add;
    /**
     * True once an image has been shown or copied; getAnswer treats a required question as
     * unanswered while it is false, and restores redraw the image only when it is true.
     */
    private boolean done = false;
    /**
     * Rotation handed to ImageLoader on the next rotate tap, then advanced by 90 and wrapped after
     * 270, so taps from the start show 90, 180, 270, 0, 90 and so on.
     */
    private int degrees = 90;
    @InjectView(R.id.rotate) ImageButton rotate;
    /**
     * Starts as a random UUID string and is then replaced by the name of the file FileUtils
     * resolves; getAnswer parses it back into a UUID and reports it with a ".jpeg" suffix.
     */
    private String fileName;
    /**
     * Absolute path of the image file that the camera writes to, LoadGalleryImage writes to, and
     * ImageLoader displays.
     */
    private String _path;
    private static final int SELECT_PICTURE_CALLBACK = 114;
    boolean gotIt = false;

    /**
     * Stores the item id as a string under "_FormItemID", the key onCreateView reads back into
     * questionId.
     */
    public static ImageFragment newInstance(UUID formItemId) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("_FormItemID", formItemId.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: " + (savedInstanceState == null));
        View v = inflater.inflate(R.layout.image_fragment, container, false);
        // Must run before the listeners below, which dereference the injected button and rotate
        // fields.
        ButterKnife.inject(this, v);
        if (getArguments() != null) {
            String guid = getArguments().getString("_FormItemID");
            // UUID.fromString throws on a malformed string, so the stored value must be a UUID's
            // toString, as newInstance writes it.
            questionId = UUID.fromString(guid);
        }

        button.setOnClickListener(view -> {
            // Each tap picks a new random name, so a retake writes a fresh file rather than
            // overwriting the previous photo.
            fileName = UUID.randomUUID().toString();
            try {
                // capture builds its File from _path, which createDirIfNotExist sets here, so the
                // camera starts only once the directory exists and the path is known.
                if (createDirIfNotExist()) {
                    capture();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        View galleryButton = v.findViewById(R.id.answer_image_gallery);
        galleryButton.setOnClickListener(view -> OpenImage());

        rotate.setOnClickListener(view -> {
            try {
                ExifInterface exif = null;
                String rotateImage = _path;
                // Any failure here, such as _path still being null before an image exists, is
                // caught below before degrees changes, so the next tap retries the same angle.
                exif = new ExifInterface(rotateImage);
                // Now we can query for the Exif Orientation tag:
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Orientation is returned as an int corresponding to an EXIF Tag Value:
                int rotationInDegrees = exifToDegrees(exifOrientation);
                // The EXIF angle is only logged; the displayed rotation comes from degrees, not
                // from the file's own orientation.
                Log.d(TAG, "rotationInDegrees: " + rotationInDegrees);
                new ImageLoader(getActivity()).DisplayImage(rotateImage, ImageFragment.this.image, degrees);
                // At 270 the step resets to 0, so the tap after the 270 display shows the image
                // unrotated.
                if (degrees >= 270) {
                    degrees = 0;
                } else {
                    degrees += 90;
                }
                Log.d(TAG, "degrees: " + degrees);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return v;
    }



    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onViewStateRestored: " + (savedInstanceState == null) + "\n_path: " + _path + " formItem: " + formItem);
        // Restores only from a real saved bundle; degrees falls back to 0 here, not to the field's
        // initial 90, if the key is missing.
        if (savedInstanceState != null) {
            done = savedInstanceState.getBoolean("done");
            degrees = savedInstanceState.getInt("degrees", 0);
            try {
                fileName = savedInstanceState.getString("fileName");
                _path = savedInstanceState.getString("_path");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onViewStateRestored done: " + done + "getFormItem == null: " + (getFormItem == null));
            // The image is redrawn only when done, since before that _path may name a file nothing
            // was written to.
            if (done){
                setQuestion();
                loadImage();
            }
        }
    }


    @Override
    protected void makeUI(FormItem formItem) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume done: " + done + " fileName: " + fileName + " _path: " + _path);
        // Needs all three fields, because a resume before any capture leaves them unset and
        // ImageLoader would have no path to load.
        if (done && fileName != null && _path != null) {
            setQuestion();
            loadImage();
        }
        // The camera is requested with code 11; storage is requested here only when the camera is
        // already granted, otherwise onRequestPermissionsResult asks for it after the camera
        // grant.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA}, 11);
        } else {
            requestStoragePerm();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys must match those read back in onViewStateRestored.
        savedInstanceState.putBoolean("done", done);
        savedInstanceState.putString("fileName", fileName);
        savedInstanceState.putString("_path", _path);
        savedInstanceState.putInt("degrees", degrees);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void capture() {
        // _path must already be set by createDirIfNotExist; the camera app writes the full-size
        // photo to this file.
        File newFile = new File(_path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri outputFileUri = null;
        try {
            // A content Uri from FileProvider under the authority packageName + ".provider"; if
            // that throws, a plain file Uri is tried instead.
            outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", newFile);
        } catch (Exception e) {
            try {
                outputFileUri = Uri.fromFile(newFile);
            } catch (Exception t) {
                // The message shown is that of the FileProvider failure, not of the fallback.
                Toast.makeText(getActivity(), "Error occurred. Reach out to customer support. " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // Without an output Uri the camera is not launched at all, so nothing changes and done
        // stays as it was.
        if (outputFileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            // Grants the receiving camera app read access to the Uri passed in EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, IMAGECAPTURE);
        }
    }

    /**
     * opens a picker to choose an image from the gallery
     */
    public void OpenImage() {
        try {
            // Any picker that returns an image can answer; if no activity handles the intent, the
            // failure is only logged.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_PICTURE_CALLBACK);
        } catch (ActivityNotFoundException exception) {
            Log.e(TAG, "No gallery: " + exception);
        }
    }

    /**
     * Returns true only when FileUtils.createDir succeeds; then _path becomes the absolute path
     * for fileName, and fileName is overwritten with that file's own name so both name the same
     * file. On failure neither field changes and the caller skips the camera.
     */
    private boolean createDirIfNotExist() throws IOException {
        boolean ret = false;
        if (FileUtils.createDir()) {
            File f = FileUtils.getRelativeFilePath(fileName);
            _path = f.getAbsolutePath();
            fileName = f.getName();
            ret = true;
            Log.d(TAG, "createDirIfNotExist: Path 1: " + _path);
        } else {
            Log.d(TAG, "createDirIfNotExist: Failed: ");
        }
        return ret;
    }

    @Override
    protected void setQuestion() {
        Log.d("setQuestion", "Order: " + formItem.getOrder() + " Label: " + formItem.getLabel());
        // Builds "order. label", e.g. order 3 with label Photo gives "3. Photo"; formItem must be
        // set before this runs.
        questionText.setText(String.format("%s. %s", formItem.getOrder() + "", formItem.getLabel()));
    }

    /**
     * shows the captured image once the camera returns, or copies and scales
     * the image picked from the gallery
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult resultCode: " + resultCode + " requestCode: " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // Any successful result, camera or gallery, shows the rotate button.
            rotate.setVisibility(View.VISIBLE);
            if (requestCode == IMAGECAPTURE) {
                try {
                    Log.d(TAG, "onActivityResult _path: " + _path);
                    // The camera already wrote the image to _path through EXTRA_OUTPUT, so it is
                    // displayed from that file at rotation 0.
                    new ImageLoader(getActivity()).DisplayImage(_path, ImageFragment.this.image, 0);
                    done = true;
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        try {
                            // Fallback when displaying the file fails: shows the thumbnail bitmap
                            // a camera app can put in the "data" extra, which still marks the
                            // answer done.
                            Bitmap bp = (Bitmap) data.getExtras().get("data");
                            image.setImageBitmap(bp);
                            done = true;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
            else if (requestCode == SELECT_PICTURE_CALLBACK && data != null) {
                try {
                    // The picked Uri is resolved through the MediaStore DATA column to a file
                    // path, which LoadGalleryImage then decodes.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Log.d(TAG, "onActivityResult picturePath: " + picturePath);
                    // The task's constructor picks a new fileName and _path on this thread before
                    // the copy runs in the background.
                    new LoadGalleryImage().execute(picturePath);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            // On cancel or failure the earlier image, if any, is shown again; done is left as it
            // was, and a display error is ignored.
            try {
                new ImageLoader(getActivity()).DisplayImage(_path, ImageFragment.this.image, 0);
            } catch (Exception e) {
            }
            Log.d(TAG, "onActivityResult resiltCode: " + resultCode);
        }
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID formResultId) {
        Log.d(TAG, " _path: " + _path + " formResultId: " + formResultId + " formItem == null: " + (formItem == null));
        if (formItem.isRequired() && !done) {
            return new Pair<>(null, new Pair<>(new Boolean[]{false, false}, new String[]{getResources().getString(R.string.required_question), null}));
        } else {
            FormResultItem<ImageAnswerDTO> formResultItem;
            List<ImageAnswerDTO> list = new ArrayList<>();
            UUID guid = UUID.randomUUID();
            try {
                // Keeps the random guid when fileName does not parse as a UUID, so the item always
                // has an id.
                guid = UUID.fromString(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(new ImageAnswerDTO(guid, fileName));
            // The same guid identifies both the result item and its single DTO, and the list is
            // passed both as objects and as JSON.
            formResultItem = new FormResultItem<>(guid, formItem.getId(), list, gson.toJson(list), formResultId, true, FormItemType.Image.name());
            return new Pair<>(formResultItem, new Pair<>(new Boolean[]{true, false}, new String[]{fileName + ".jpeg", null}));
        }

    }


    @Override
    public void formEnd() {
        // Swaps the add button for the summary button; errors, such as getResources on a detached
        // fragment, are only printed.
        try {
            Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();
            add.setVisibility(View.GONE);
            complete.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the saved image at rotation 0, so any angle chosen with the rotate button is not
     * applied.
     */
    private void loadImage() {
        Log.d(TAG, "loadImage " );
        new ImageLoader(getActivity()).DisplayImage(_path, ImageFragment.this.image, 0);
    }

    /*
* Callback for parent activity of a request to use camera
* @param requestCode int tying every request to a response
* @param permissions string[] to return list of permissions requested
* @param grantResults int[] to return which permissions were granted or not
* On granting use of the camera, check whether access to
* external storage has been granted, otherwise ask for it
*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        // Codes 11 and 13 match those used by the request calls; an empty grantResults, which a
        // cancelled request gives, counts as denied. After a storage grant requestStoragePerm runs
        // again and requests nothing, since its check now passes.
        switch (requestCode) {
            case 11: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult granted camera access");
                    requestStoragePerm();
                } else {
                    Log.d(TAG, "onRequestPermissionsResult denied camera access");
                }
                break;
            }
            case 13:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult granted external storage access");
                    requestStoragePerm();
                } else {
                    Log.d(TAG, "onRequestPermissionsResult denied external storage access");
                }
        }
    }

    /*
     * Check whether permission to access camera has been granted.
     * If not, ask request parent activity to ask permission
     */
    private void requestCAMPermissions(){
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //ask for permission
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA}, 11);
        }
    }

    /*
     * Check whether permission to access photo album has been granted.
     * If not, ask request parent activity to ask permission
     */
    private void requestStoragePerm(){
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //ask for permission
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
        }
    }

    /**
     * Maps the three pure rotation tags to degrees; every other value, including normal and the
     * flipped or transposed orientations, gives 0.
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
     * Copies a gallery image into the app's own file as a PNG whose longer side is 1000 pixels,
     * then shows it.
     */
    private class LoadGalleryImage extends AsyncTask<String, Void, Void> {
        // Set only once the copy is written, so a failed copy does not answer the question.
        boolean copied;

        /**
         * Runs on the calling thread before execute, so _path and fileName already name the new
         * file when doInBackground and onPostExecute read them. If resolving the path throws,
         * _path keeps its previous value while fileName is the bare UUID.
         */
        public LoadGalleryImage() {
            fileName = UUID.randomUUID().toString();
            try {
                File f = FileUtils.getRelativeFilePath(fileName);
                _path = f.getAbsolutePath();
                fileName = f.getName();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {
                Bitmap bitmap = null;
                // Decodes the picked file through ImageUtils with the 200 by 200 request; a null
                // result makes getWidth below throw, which is caught and leaves copied false.
                bitmap = ImageUtils.decodeSampledBitmapFromUri(strings[0], 200, 200);

                File compressedImage = new File(_path);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(compressedImage);
                    int inWidth = bitmap.getWidth();
                    int inHeight = bitmap.getHeight();
                    Log.d(TAG, "LoadGalleryImage inWidth: " + inWidth + " inHeight: " + inHeight);
                    // Scales so the longer side becomes 1000 and the other keeps the aspect ratio
                    // by integer division: 4000 by 3000 gives 1000 by 750, 3000 by 4000 gives 750
                    // by 1000, and a square gives 1000 by 1000.
                    int outWidth = 1000;
                    int outHeight = 1000;
                    if(inWidth > inHeight){

                        outHeight = (inHeight * 1000) / inWidth;
                    } else {
                        outWidth = (inWidth * 1000) / inHeight;
                    }
                    Log.d(TAG, "LoadGalleryImage outWidth: " + outWidth + " outHeight: " + outHeight);
                    Bitmap b2 = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);
                    // copied is true only when compress reports success; PNG is lossless, so the
                    // quality of 100 is ignored.
                    copied = b2.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if(fos != null)
                            fos.close();
                        // The source bitmap is recycled once the scaled copy is written; a null
                        // bitmap throws here, and the outer catch prints it.
                        bitmap.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the copy; done follows copied, so a failed copy clears
            // an answer that an earlier image had set.
            new ImageLoader(getActivity()).DisplayImage(_path, ImageFragment.this.image, 0);
            done = copied;
        }
    }

    private class Resize extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected Void doInBackground(Void... voids) {

            File compressedImage = new File(_path);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(compressedImage);
                Log.d(TAG, "Resize getAbsolutePath: " + compressedImage.getAbsolutePath());
                Bitmap b = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
                if(b != null) {
                    int inWidth = b.getWidth();
                    int inHeight = b.getHeight();
                    Log.d(TAG, "Resize inWidth: " + inWidth + " inHeight: " + inHeight);
                    int outWidth = 1000;
                    int outHeight = 1000;
                    if(inWidth > inHeight){

                        outHeight = (inHeight * 1000) / inWidth;
                    } else {
                        outWidth = (inWidth * 1000) / inHeight;
                    }
                    Log.d(TAG, "Resize outWidth: " + outWidth + " outHeight: " + outHeight);
                    Bitmap b2 = Bitmap.createScaledBitmap(b, outWidth, outHeight, false);

                    try{
                        Process process = null;
                        int i = 0;
                        String command = "rm -r "+ _path;
                        Runtime runtime = Runtime.getRuntime();
                        try
                        {
                            process = runtime.exec(command);
                            i = process.exitValue();
                            Log.d(TAG,"Delete result: " + i);

                        }
                        catch (IOException e)
                        {
                            Log.d("deleteFolder",e.getMessage());
                        }
                    }catch (Exception e) {e.printStackTrace();}
                    try {
                        b2.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }
    }


}
