/*
 * Shows a three-column grid of images through PhotoAdapter. The adapter's second argument is a
 * mode number, mirrored in the field tipo, that selects what the grid lists; the drawer entries,
 * the two top buttons and the delete action each install a new adapter. Picking an image goes
 * through the gallery picker, a storage permission check and then the cropper, which writes to the
 * path from retornarruta; the cropped result is opened in FullImageActivity. Billing runs in order
 * purchase, inventory query, consume, and a successful consume stores "Pago"="si" in the "Pref"
 * preferences, which the purchase entry checks first.
 */
package com.beldanex.generator;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.seltevel.imagecropper.CropIntent;
import com.beldanex.generator.adapter.PhotoAdapter;
import com.beldanex.generator.util.IabHelper;
import com.beldanex.generator.util.IabResult;
import com.beldanex.generator.util.Inventory;
import com.beldanex.generator.util.Purchase;
import com.beldanex.generator.util.Security;
import com.beldanex.generator.util.SpacesItemDecoration;
import com.navdrawer.SimpleSideDrawer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.PublicKey;
import java.util.ArrayList;

public class AndroidGridLayoutActivity extends Activity {

    RecyclerView gridView;
    /**
     * Cell width in pixels handed to every PhotoAdapter, set in onCreate as a third of the screen
     * width minus 15.
     */
    int ancho;
    ImageView conf,delete;

    private SimpleSideDrawer mNav;
    AdView adView;

    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    public static final int REQUEST_CODE_IMAGE_CROPPER = 2;
    String dir;
    int SELECT_IMAGE=1;
    /**
     * Value 0, so onActivityResult treats an OK result with request code 0 like a picked image,
     * without updating uricamera.
     */
    int CAMERA_PIC_REQUEST=0;
    /**
     * Keeps the picked image URI between onActivityResult and onRequestPermissionsResult, because
     * the cropper may only start after the user answers the permission prompt.
     */
    Uri uricamera;
    ProgressDialog progressDialog;

    /**
     * Distinct request codes let onRequestPermissionsResult tell the write-only request from the
     * read-and-write request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS=123;
    private final int REQUEST_CODE_READ_PERMISSIONS=124;

    /**
     * Last mode given to PhotoAdapter: 0 at start, 1, 3, 4 and 5 from the buttons and drawer, and
     * 6 from bback, which sets it without changing the adapter.
     */
    int tipo=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup runs asynchronously; a failed setup is only logged, and later purchase calls still
        // go through this helper.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new
           IabHelper.OnIabSetupFinishedListener() {
              public void onIabSetupFinished(IabResult result) {
                 if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("TAG", "Problem setting up In-app Billing: " + result);
                 }
              }
           });

        setContentView(R.layout.grid_layout);
        gridView = (RecyclerView) findViewById(R.id.grid_view);
        ImageView foto=(ImageView)findViewById(R.id.imasa);
        conf=(ImageView)findViewById(R.id.confi);
        Button p1=(Button)findViewById(R.id.bt);
        Button p2=(Button)findViewById(R.id.bt2);

        MobileAds.initialize(this, getString(R.string.admob_id));
        adView = (AdView)this.findViewById(R.id.openGLAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        
        // The left drawer panel uses menu_lateral; its entries (btsi, btnu, btbn, ban, btbc, btmg,
        // ex) are looked up after this call.
        mNav = new SimpleSideDrawer(this);
        mNav.setLeftBehindContentView(R.layout.menu_lateral);

        final TextView bsi=(TextView)findViewById(R.id.btsi);
        final TextView bnu=(TextView)findViewById(R.id.btnu);
        final TextView bbn=(TextView)findViewById(R.id.btbn);
        final TextView ban=(TextView)findViewById(R.id.ban);
        final TextView bback=(TextView)findViewById(R.id.btbc);

        // Three columns, matching the division by 3 used for ancho.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,3);
        gridView.setLayoutManager(mLayoutManager);
        gridView.addItemDecoration(new SpacesItemDecoration(0));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Example: a screen 1080 pixels wide gives 1080/3 - 15 = 345.
        ancho=(width/3)-15;

        final RelativeLayout bmg=(RelativeLayout)findViewById(R.id.btmg);

        final TextView ex=(TextView)findViewById(R.id.ex);

        this.delete=(ImageView) findViewById(R.id.idel);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before emptying the saved-images folder; only the confirm
                // listener deletes anything.
                final SweetAlertDialog dia = new SweetAlertDialog(AndroidGridLayoutActivity.this, SweetAlertDialog.WARNING_TYPE);
                dia.setTitleText(getString(R.string.m_alerta));
                dia.showCancelButton(true);
                dia.setCancelText("No");
                dia.setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            try{
                                // Resolves the same folder as retornarruta, but as a directory
                                // path with no file name.
                                String ruta="";
                                if(AndroidGridLayoutActivity.isSdPresent()){
                                    try{
                                        File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MemeGeneratorFolder");
                                        if(!sdPath.exists()){
                                            // The result of mkdirs is not checked, and the
                                            // getAbsolutePath calls here discard their values.
                                            sdPath.mkdirs();
                                            sdPath.getAbsolutePath();
                                        }else if(sdPath.exists()){
                                            sdPath.getAbsolutePath();
                                        }
                                    } catch (Exception e) {

                                    }
                                    // On mounted external storage the path is set after the try
                                    // block, so it is set even if folder creation threw.
                                    ruta = Environment.getExternalStorageDirectory().getPath() + "/MemeGeneratorFolder/";
                                }else{
                                    try{
                                        // On the cache-dir fallback, ruta stays empty if creating
                                        // the folder throws.
                                        File sdPath = new File(AndroidGridLayoutActivity.this.getCacheDir(), "MemeGeneratorFolder/");
                                        if(!sdPath.exists()){
                                            sdPath.mkdirs();
                                            ruta = sdPath.getAbsolutePath();
                                        }else if(sdPath.exists()){
                                            ruta = sdPath.getAbsolutePath();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                Uri bmpUri = Uri.parse(ruta);
                                File file = new File(bmpUri.getPath());
                                // Deletes each direct entry of the folder; File.delete does not
                                // recurse, so a non-empty subdirectory stays.
                                if (file.isDirectory())
                                {
                                    String[] children = file.list();
                                    for (int i = 0; i < children.length; i++)
                                    {
                                        new File(file, children[i]).delete();
                                    }
                                }
                                // Reloads mode 1 so the grid reflects the emptied folder.
                                gridView.setAdapter(new PhotoAdapter(AndroidGridLayoutActivity.this, 1, ancho));
                                tipo=1;
                                Toast.makeText(AndroidGridLayoutActivity.this,getString(R.string.m_eliminados),Toast.LENGTH_SHORT).show();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            // The dialog closes whether or not the deletion threw, since cancel
                            // runs after the catch.
                            sDialog.cancel();
                        }
                    }
                );
                dia.setCancelClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    }
                );
                dia.show();
            }
        });


        conf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNav.toggleLeftDrawer();
            }
        });

        bnu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode 5 is only installed when a network is connected; either way the drawer
                // closes.
                if(isNetworkConnected()){
                    gridView.setAdapter(new PhotoAdapter(AndroidGridLayoutActivity.this, 5, ancho));
                    tipo=5;
                    mNav.close();
                }else{
                    Toast.makeText(AndroidGridLayoutActivity.this, "No hay internet", Toast.LENGTH_SHORT).show();
                    mNav.close();
                }

            }
        });

        bbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.setAdapter(new PhotoAdapter(AndroidGridLayoutActivity.this, 3, ancho));
                tipo=3;
                mNav.close();
            }
        });

        ban.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedpreferences;
                sharedpreferences = getSharedPreferences("Pref", Context.MODE_PRIVATE);
                // The flag is written by mConsumeFinishedListener after a successful consume; an
                // empty default means not yet paid.
                String valid=sharedpreferences.getString("Pago", "");
                if(valid.equals("si")){
                    Toast.makeText(AndroidGridLayoutActivity.this,"Ya Pago",Toast.LENGTH_SHORT).show();
                }else{
                    // The purchase result comes back through onActivityResult with request code
                    // 10001 and is routed to the helper there.
                    mHelper.launchPurchaseFlow(AndroidGridLayoutActivity.this, ITEM_SKU, 10001,
                            mPurchaseFinishedListener, "mypurchasetoken");
                }
            }
        });

        bmg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gridView.setAdapter(new PhotoAdapter(AndroidGridLayoutActivity.this, 4, ancho));
                tipo=4;
                mNav.close();
            }
        });

        bback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a connection this only records mode 6; the adapter and the drawer are left
                // as they are.
                if(isNetworkConnected()){
                    tipo=6;
                }else{
                    Toast.makeText(AndroidGridLayoutActivity.this, "No hay internet", Toast.LENGTH_SHORT).show();
                    mNav.close();
                }

            }
        });

        bsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.beldanex.generator"));
                    startActivity(viewIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            "Unable to Connect Try Again...",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        ex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The chosen image's URI arrives in onActivityResult under
                // REQUEST_CODE_PICK_IMAGE.
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        });

        // Grid starts in mode 0, matching the initial value of tipo.
        gridView.setAdapter(new PhotoAdapter(AndroidGridLayoutActivity.this, 0, ancho));

        p1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 shows the settings icon and hides delete; requestPermission(1) does the
                // reverse when switching to mode 1.
                conf.setVisibility(View.VISIBLE);
                delete.setVisibility(View.INVISIBLE);

                gridView.setAdapter(new PhotoAdapter(AndroidGridLayoutActivity.this, 0, ancho));
                tipo=0;

            }
        });

        p2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 lists files on storage, so write permission is checked or requested
                // first.
                requestPermission(1);
            }
        });


    }

    /**
     * Builds a CropIntent from the source URI; the output is the path from retornarruta, which is
     * the same cropp.jpg path on every call.
     */
    public void startCropImage(Uri uri){
        Log.d("uri-uri","es "+ uri);
        CropIntent intent = new CropIntent();
        intent.setImagePath(uri);
        intent.setOutputPath(retornarruta());
        startActivityForResult(intent.getIntent(this),REQUEST_CODE_IMAGE_CROPPER);
    }

    /**
     * Does the same as startCropImage, without the log line.
     */
    public void startCropImageByCropIntent(Uri uri){
        CropIntent intent = new CropIntent();
        intent.setImagePath(uri);
        intent.setOutputPath(retornarruta());
        startActivityForResult(intent.getIntent(this),REQUEST_CODE_IMAGE_CROPPER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; a cancelled result reaches neither the billing helper nor
        // super.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_PIC_REQUEST) {
                requestPermission(2);
            }else if(requestCode==REQUEST_CODE_PICK_IMAGE){

                uricamera=data.getData();
                // The crop starts only after requestPermission(2) finds the storage permissions
                // granted, here or later in onRequestPermissionsResult.
                requestPermission(2);

            } else if (requestCode == REQUEST_CODE_IMAGE_CROPPER) {
                // The cropper returns its output URI in the "output" extra, which is passed on as
                // a string with "valor" set to 2.
                Uri croppedImageUri = data.getExtras().getParcelable("output");
                Log.d("uri", String.valueOf(croppedImageUri));

                Intent i = new Intent(getApplicationContext(), FullImageActivity.class);
                i.putExtra("valor",2);
                i.putExtra("image", String.valueOf(croppedImageUri));
                startActivity(i);
            }
            // Every OK result is offered to the billing helper, which acts on the purchase request
            // code 10001 passed from the purchase button.
            if (!mHelper.handleActivityResult(requestCode,
                            resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inserts the bitmap into the media store under the title "Title" and returns the content URI
     * parsed from the string it gives back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column from the first row the content resolver returns for the URI.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    @Override
    public void onBackPressed(){
        mNav.toggleLeftDrawer();
    }

    /**
     * Returns the path of cropp.jpg in MemeGeneratorFolder, on external storage when mounted and
     * otherwise under the cache dir; it returns an empty string if the cache-dir branch throws.
     */
    public String retornarruta(){
        String ruta="";
        if(isSdPresent()){
            try{
                File sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MemeGeneratorFolder");
                if(!sdPath.exists()){
                    sdPath.mkdirs();
                    sdPath.getAbsolutePath();
                }else if(sdPath.exists()){
                    sdPath.getAbsolutePath();
                }
            } catch (Exception e) {

            }
            ruta = Environment.getExternalStorageDirectory().getPath() + "/MemeGeneratorFolder/cropp.jpg";
        }else{
            try{
                File sdPath = new File(this.getCacheDir(), "MemeGeneratorFolder/");
                if(!sdPath.exists()){
                    sdPath.mkdirs();
                    ruta = sdPath.getAbsolutePath()+"/cropp.jpg";
                }else if(sdPath.exists()){
                    ruta = sdPath.getAbsolutePath()+"/cropp.jpg";
                }
            } catch (Exception e) {

            }
        }
        return ruta;
    }

    /**
     * True only when external storage state is MEDIA_MOUNTED.
     */
    public static boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    IabHelper mHelper;
    /**
     * Compared with the purchased SKU and used as the key for the inventory lookup and consume.
     */
    static final String ITEM_SKU = "com.example.buttonclick";

    /**
     * Starts the second step of billing: the inventory query, whose listener then consumes the
     * item.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase)
        {
            // A failed purchase stops the chain, so nothing is consumed and the flag is not set.
            if (result.isFailure()) {
                return;
            }
            else if (purchase.getSku().equals(ITEM_SKU)) {
                consumeItem();

            }

        }
    };

    IabHelper.QueryInventoryFinishedListener
            mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            if (!result.isFailure()) {
                // Consumes the owned purchase for ITEM_SKU; the consume listener then records
                // payment.
                mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU), mConsumeFinishedListener);
            }
        }
    };


    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {

                    // The flag is written only on a successful consume; commit writes it
                    // synchronously.
                    if (result.isSuccess()) {
                        SharedPreferences sharedpreferences;
                        sharedpreferences = getSharedPreferences("Pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("Pago", "si");
                        editor.commit();
                    }
                }
            };

    private static final String TAG = "com.example.inappbilling";

    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Returns false when any of the three inputs is empty; otherwise it builds the key and checks
     * the signature through Security.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            Log.e("TAG", "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key = Security.generatePublicKey(base64PublicKey);
        return Security.verify(key, signedData, signature);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the helper once and clears the field, so a second call skips dispose.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Connected only when an active network exists and reports itself connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    ArrayList<Meme>f=new ArrayList<Meme>();

    /**
     * The parameter tipo shadows the field, so mode 1 updates the field through this.tipo; mode 2
     * needs no field change.
     */
    private void requestPermission(int tipo){
           if(tipo==1){
            if (ContextCompat.checkSelfPermission(AndroidGridLayoutActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(AndroidGridLayoutActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }else{
                conf.setVisibility(View.INVISIBLE);
                delete.setVisibility(View.VISIBLE);
                gridView.setAdapter(new PhotoAdapter(AndroidGridLayoutActivity.this, 1, ancho));
                this.tipo=1;
            }
        }else if(tipo==2){
            // Permission is requested only when both are missing; for example, with read granted
            // and write denied, the condition is false and the crop starts at once.
            if (ContextCompat.checkSelfPermission(AndroidGridLayoutActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(AndroidGridLayoutActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(AndroidGridLayoutActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_READ_PERMISSIONS);
            }else{
                startCropImage(uricamera);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first grant result is checked; in the read request that is
                // READ_EXTERNAL_STORAGE.
                if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    conf.setVisibility(View.INVISIBLE);
                    delete.setVisibility(View.VISIBLE);
                    gridView.setAdapter(new PhotoAdapter(AndroidGridLayoutActivity.this, 1, ancho));
                    tipo=1;
                }else{

                    Toast.makeText(AndroidGridLayoutActivity.this,getString(R.string.n_memes),Toast.LENGTH_SHORT).show();

                }

                break;
            case REQUEST_CODE_READ_PERMISSIONS:
                if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    startCropImage(uricamera);
                }else{
                    Toast.makeText(AndroidGridLayoutActivity.this,getString(R.string.n_memes),Toast.LENGTH_SHORT).show();
                }
                break;
            // Other request codes go to the default handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
