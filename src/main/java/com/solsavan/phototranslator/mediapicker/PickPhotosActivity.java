/*
 * Screen that lets the user choose one gallery image and returns its path to the calling activity.
 * On creation it loads all images through ManagerGalary, hands them to an album fragment, and
 * shows a banner ad. Picks made in the image fragment go into imagesPicked, which backs the
 * horizontal picked-image strip. Each Image carries a count that is raised on pick, lowered on
 * cancel and reset on clear, and the image fragment is refreshed after each change. Pressing done
 * sends the picked paths and the incoming type extra back with RESULT_OK.
 */
package com.solsavan.phototranslator.mediapicker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.activities.AdPleaseWaitActivity;
import com.solsavan.phototranslator.mediapicker.adapter.AlbumAdapter;
import com.solsavan.phototranslator.mediapicker.adapter.ImageAdapter;
import com.solsavan.phototranslator.mediapicker.adapter.PickedImageAdapter;
import com.solsavan.phototranslator.mediapicker.fragment.AlbumFragments;
import com.solsavan.phototranslator.mediapicker.fragment.ImageFragments;
import com.solsavan.phototranslator.mediapicker.model.Image;
import com.solsavan.phototranslator.utilities.MyApplication;

import java.util.ArrayList;

public class PickPhotosActivity extends AppCompatActivity implements AlbumAdapter.OnClickAlbum, View.OnClickListener,
        ImageAdapter.OnClickImage, PickedImageAdapter.OnClickCancel {

    private RecyclerView rvPickedImage;
    private TextView tvSelected;
    /**
     * Shared with pickedImageAdapter, so the adapter sees changes once notified. It holds at most
     * one entry, because onClickImage refuses a second.
     */
    private ArrayList<Image> imagesPicked;
    private PickedImageAdapter pickedImageAdapter;
    /**
     * Whole gallery list from ManagerGalary, the same object that getImagesarraylist returns.
     * Count changes on cancel and clear are made on its entries.
     */
    private ArrayList<Image> arrImagesAlbum;
    /**
     * Images of the album currently shown in the image fragment, set by onResume or onClickAlbum.
     */
    private ArrayList<Image> imagesAlBum;
    private AlbumFragments albumFragment;
    private ImageFragments imageFragment;
    private ArrayList<String> imagePaths;
    private ManagerGalary managerGalary;
    /**
     * The type extra from the starting intent, returned unchanged in the result.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photos);
        // Null when the caller sent no type extra, and then returned as null.
        type=getIntent().getStringExtra("type");
        initcomponents();
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        // Posted to the container's message queue, so the banner is added after onCreate returns.
        adContainer.post(() -> MyApplication.showBanner(adContainer));
    }

    private void initcomponents() {
        tvSelected = findViewById(R.id.tv_count_selected_img);
                TextView tvdone = findViewById(R.id.tvdone);
        TextView tvback = findViewById(R.id.tvback);

        tvdone.setOnClickListener(this);
        tvback.setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        rvPickedImage = findViewById(R.id.rv_picked_image);
        rvPickedImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagesPicked = new ArrayList<>();
        pickedImageAdapter = new PickedImageAdapter(imagesPicked, this, this);
        // Stable ids let the RecyclerView keep item views matched across notifyDataSetChanged
        // calls; this relies on the adapter's getItemId.
        pickedImageAdapter.setHasStableIds(true);
        rvPickedImage.setAdapter(pickedImageAdapter);

        // Runs the MediaStore query synchronously on the main thread during onCreate.
        managerGalary=new ManagerGalary(this,"type_image");
        arrImagesAlbum=managerGalary.getImagesarraylist();
        imagePaths=managerGalary.getImagePaths();
        tvback.setText("Pick Images");

        albumFragment = new AlbumFragments();
        imageFragment = new ImageFragments();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.malbum_fragment, albumFragment);
        transaction.add(R.id.mimage_fragment, imageFragment);
        // commit schedules the transaction rather than running it at once, so the setters below
        // run before the fragments attach.
        transaction.commit();

        albumFragment.setOnClickAlbum(this);
        imageFragment.setOnClickImage(this);


        albumFragment.setImagesAlbum(arrImagesAlbum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // When the album fragment has albums, the first album is shown in a fresh image
            // fragment, replacing the one added in initcomponents. Any exception, such as a null
            // album list, is only logged.
            if (albumFragment.getArrAlbum().size() > 0) {
                imagesAlBum = albumFragment.getArrAlbum().get(0).getArrImage();
                imageFragment = new ImageFragments();
                imageFragment.setImagesAlbum(imagesAlBum);
                imageFragment.setOnClickImage(this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.mimage_fragment, imageFragment);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                showdialogbox();
                break;
            case R.id.tvback:
               try {
                   // If the image fragment is showing, back swaps the album fragment into
                   // frame_image_picker instead of leaving. Otherwise, or on any exception, the
                   // activity finishes.
                   if (imageFragment.isVisible() && imageFragment != null) {
                       FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                       transaction.replace(R.id.frame_image_picker, albumFragment);
                       transaction.commit();
                   }else {
                       finish();
                   }
               }catch (Exception e){
                   finish();
                   e.printStackTrace();
               }

                break;
            case R.id.tvdone:
                try {
                    // Collects the path of each picked Image. With the one-image limit the list
                    // has zero or one entry, and an empty list is still returned with RESULT_OK.
                    ArrayList<String> imaegsSelected = new ArrayList<>();
                    for (Image image : imagesPicked
                    ) {
                        imaegsSelected.add(image.getPath());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("IMAGE", imaegsSelected);
                    intent.putExtra("type",type);
                    setResult(RESULT_OK, intent);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClickImage(Image image) {
        try {

            // size < 1 limits the selection to one image. A second tap shows a toast and changes
            // nothing, but the views below are still refreshed.
            if (imagesPicked.size() < 1) {
                imagesPicked.add(image);
                image.setCount(image.getCount() + 1);
            } else {
                Toast.makeText(this, "only select one image", Toast.LENGTH_SHORT).show();
            }

            imageFragment.notifiData(imagesAlBum);
            pickedImageAdapter.notifyDataSetChanged();
            tvSelected.setText(getString(R.string.selected)+" " + imagesPicked.size() + " "+getString(R.string.image));
            // After either branch imagesPicked holds exactly one entry, so this always scrolls to
            // position 0.
            rvPickedImage.smoothScrollToPosition(imagesPicked.size() - 1);
            Log.e("checked", imagesPicked.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickAlbum(int i) {
        try {
            // i indexes getArrAlbum. An out-of-range index throws, is only logged, and leaves the
            // current fragment in place.
            imagesAlBum = albumFragment.getArrAlbum().get(i).getArrImage();
            imageFragment = new ImageFragments();
            imageFragment.setImagesAlbum(imagesAlBum);
            imageFragment.setOnClickImage(this);
            Log.e("\u00e1das", "onClick" + i);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.mimage_fragment, imageFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClickCancel(int i) {

        try {
            // indexOf finds the picked image in the whole gallery list through Image's equals. If
            // it is absent, indexOf returns -1, get throws, and the catch leaves the pick in
            // place. Otherwise the count drops by one, for example from 1 to 0 for a single pick.
            int count = arrImagesAlbum.get(arrImagesAlbum.indexOf(imagesPicked.get(i))).getCount() - 1;
            arrImagesAlbum.get(arrImagesAlbum.indexOf(imagesPicked.get(i))).setCount(count);
            imageFragment.notifiData(imagesAlBum);
            // The entry is removed only after its count is updated, because imagesPicked.get(i) is
            // needed for the lookup above.
            imagesPicked.remove(imagesPicked.get(i));
            pickedImageAdapter.notifyDataSetChanged();
            tvSelected.setText(getString(R.string.selected)+" " + imagesPicked.size() + " "+getString(R.string.image));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void showdialogbox() {
            View promptView = LayoutInflater.from(this).inflate(R.layout.clear_list_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            final AlertDialog dialog = alertDialogBuilder.create();
            Button yesButton = promptView.findViewById(R.id.yesbutton_clear);
            Button noButton = promptView.findViewById(R.id.nobutton_clear);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad screen is started before the list is cleared; clearing runs in this
                    // activity whether or not the ad shows.
                    if (MyApplication.iSinterstitialAvailable(PickPhotosActivity.this)){
                        startActivity(new Intent(PickPhotosActivity.this, AdPleaseWaitActivity.class));
                    }
                    try {
                        for (int i = 0; i < imagesPicked.size(); i++) {
                            // Counts are set straight to 0 rather than decremented, so every
                            // picked entry ends unmarked.
                            arrImagesAlbum.get(arrImagesAlbum.indexOf(imagesPicked.get(i))).setCount(0);
                        }
                        imageFragment.notifiData(imagesAlBum);
                        imagesPicked.clear();
                        pickedImageAdapter.notifyDataSetChanged();
                        tvSelected.setText(getString(R.string.selected_0_image_s));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            noButton.setOnClickListener(v -> dialog.dismiss());
            // The inflated layout whose buttons were wired above becomes the dialog's view just
            // before show.
            dialog.setView(promptView);
            dialog.show();
    }
}
