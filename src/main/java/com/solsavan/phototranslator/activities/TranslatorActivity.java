/*
 * Lets the user type or dictate text, pick source and target languages by display name from a
 * searchable list, translate it on the device with Firebase ML Kit, hear the result through
 * TextToSpeech, and copy, share, favourite or file it into a collection. Display names are turned
 * into language codes through Utility.languageMap. Tapping translate first asks which translation
 * models are already downloaded, then either translates at once or offers to download them. Each
 * successful translation is stored as a history record, and its id in recordId and its object in
 * translateModel drive the favourite and save buttons. The shared ProgressDialog pd and the
 * translate button's enabled state pass through the asynchronous callbacks, which enable the
 * button again after success, failure or a cancelled download prompt.
 */
package com.solsavan.phototranslator.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateRemoteModel;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslator;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.adapter.FolderListAdapter;
import com.solsavan.phototranslator.model.SampleSearchModel;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.FolderEntity;
import com.solsavan.phototranslator.room.entities.LanguageTranslateModel;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.Utility;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TranslatorActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Request code for the speech recognizer; onActivityResult only handles results carrying this
     * code.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 1;
    volatile boolean activityRunning;
    TextView backbtn;
    FrameLayout bannercontainer;
    private ImageView btnAddFvrt;
    private ImageView btnCopy;
    private AppCompatButton btnSave;
    private ImageView btnShare;
    PhotoTranslatorDb database;
    private ImageView ivListen;
    ImageView ivTranslate;
    ArrayList<String> languageList;
    /**
     * Both codes start as "en" and are looked up again from the two labels on every translate tap.
     * A label that is not a key of languageMap makes the code null. mLanguageCodeTo also picks the
     * speech locale in speakOut and is the code compared with the downloaded models.
     */
    private String mLanguageCodeFrom = "en";
    private String mLanguageCodeTo = "en";
    private TextToSpeech mTextToSpeech;
    private ImageView mImageSpeak;
    private EditText mTextInput;
    private TextView mTextTranslated;
    /**
     * Record handed in through the intent when a saved translation is reopened; Save falls back to
     * it when no new translation exists.
     */
    LanguageTranslateModel model;
    LinearLayout nativecontainer;
    ImageView offlinetranslate;
    ProgressDialog pd;
    private Dialog process_tts;
    /**
     * Record built from the latest successful translation; Save prefers it over model.
     */
    LanguageTranslateModel translateModel;
    TextView translatefrom;
    TextView translateto;
    FirebaseTranslator translator;
    Utility utility;
    /**
     * Parameter map passed to TextToSpeech.speak; speakOut puts the utterance id into it.
     */
    HashMap<String, String> map = new HashMap<>();
    /**
     * Text captured when translate is tapped; translateWithFirebase translates this value, not the
     * live contents of the input field.
     */
    String inputText = null;
    /**
     * ML Kit language constants derived from the two codes. Each is only reassigned when its code
     * is non-null, so an unmapped label leaves the previous value in place.
     */
    int LANGUAGE_FROM = 0;
    int LANGUAGE_TO = 0;
    /**
     * Database id of the current record: 0 until a saved record is loaded or a translation is
     * stored, then overwritten by every saveLanguageHistory result.
     */
    long recordId = 0;
    boolean isFvrt = false;
    boolean isSpeaking = false;
    boolean isSaved = false;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // finish() comes first, and the superclass result is still returned to the toolbar.
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);

        utility = new Utility(this);
        // One progress dialog serves fetching the model list, downloading and translating; later
        // steps only change its message.
        pd = new ProgressDialog(this);
        pd.setMessage("Trasnlating text");
        pd.setCancelable(true);
        activityRunning = true;

        database = Utility.getDatabase(this);

        languageList = new ArrayList<>();
        nativecontainer = findViewById(R.id.nativecontainer);
        offlinetranslate = findViewById(R.id.offlinetranslate);
        backbtn = findViewById(R.id.backbtn);
        btnCopy = findViewById(R.id.ivCopy);
        btnShare = findViewById(R.id.ivShare);
        btnAddFvrt = findViewById(R.id.ivAddFvrt);
        btnSave = findViewById(R.id.btnSave);
        bannercontainer = findViewById(R.id.ad_view_container);
        translatefrom = findViewById(R.id.translatefrom);
        translateto = findViewById(R.id.translateto);
        ivTranslate = findViewById(R.id.ivTranslate);
        mImageSpeak = findViewById(R.id.image_speak);
        ivListen = findViewById(R.id.ivListenfrom);
        mTextInput = findViewById(R.id.text_input);

        mTextTranslated = findViewById(R.id.text_translated);
        mTextTranslated.setMovementMethod(new ScrollingMovementMethod());
        process_tts = new Dialog(this);
        process_tts.setContentView(R.layout.dialog_processing_tts);
        process_tts.setTitle(getString(R.string.process_tts));

        mTextInput.setMovementMethod(new ScrollingMovementMethod());

        backbtn.setOnClickListener(view -> finish());

        // The pickers list the map's keys, which are display names, in the map's own iteration
        // order.
        languageList.addAll(Utility.languageMap.keySet());
        // A plain inputText extra only prefills the field. With isSaved and a model present, the
        // model's texts, favourite state and id replace it, so favourite and save then act on that
        // stored record.
        if (getIntent().getExtras() != null) {
            inputText = getIntent().getStringExtra("inputText");

            isSaved = getIntent().getBooleanExtra("isSaved", false);

            if (inputText != null) mTextInput.setText(inputText);
            if (isSaved) {
                model = (LanguageTranslateModel) getIntent().getSerializableExtra("model");

                if (model != null) {
                    mTextInput.setText(model.getInputText());
                    mTextTranslated.setText(model.getOutputText());
                    isFvrt = model.isFvrt();
                    if (isFvrt) btnAddFvrt.setImageResource(R.drawable.ic_favourite);
                    recordId = model.getId();
                }

            }
        }

        // Engine start-up is asynchronous; onInit on this activity is called back once it is ready
        // or has failed.
        mTextToSpeech = new TextToSpeech(this, this);
        // Picking a name only sets the label text. Translate and speech input read that text later
        // and look it up in languageMap. The target picker below works the same way.
        translatefrom.setOnClickListener(view -> {
            SimpleSearchDialogCompat simpleSearchDialogCompat = new SimpleSearchDialogCompat<>(TranslatorActivity.this, "Search...",
                    "What are you looking for...?", null, createSampleData()
                    ,
                    new SearchResultListener<SampleSearchModel>() {
                        @Override
                        public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                            translatefrom.setText(item.getTitle());
                            Toast.makeText(TranslatorActivity.this, item.getTitle(), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
            simpleSearchDialogCompat.show();
            simpleSearchDialogCompat.getSearchBox().setTypeface(Typeface.SERIF);
        });

        translateto.setOnClickListener(view -> {
            SimpleSearchDialogCompat simpleSearchDialogCompat = new SimpleSearchDialogCompat<>(TranslatorActivity.this, "Search...",
                    "What are you looking for...?", null, createSampleData()
                    ,
                    new SearchResultListener<SampleSearchModel>() {
                        @Override
                        public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                            translateto.setText(item.getTitle());
                            Toast.makeText(TranslatorActivity.this, item.getTitle(), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
            simpleSearchDialogCompat.show();
            simpleSearchDialogCompat.getSearchBox().setTypeface(Typeface.SERIF);
        });

        mImageSpeak.setOnClickListener(view -> {
            // Tapping while speaking stops the engine; speakOut sets the flag when it speaks, and
            // the end of the utterance or a pause clears it.
            if (isSpeaking) {
                isSpeaking = false;
                mImageSpeak.setImageResource(R.drawable.ic_volume_up_black_24dp);
                mTextToSpeech.stop();
            } else {
                speakOut();
            }
        });

        // Example: if the source label maps to "fr", mLanguageCodeFrom becomes "fr" and
        // LANGUAGE_FROM becomes FirebaseTranslateLanguage.languageForLanguageCode("fr"); the
        // target goes through the same two steps.
        ivTranslate.setOnClickListener(view -> {
            inputText = mTextInput.getText().toString();

            mLanguageCodeFrom = Utility.languageMap.get(translatefrom.getText().toString());
            if (mLanguageCodeFrom != null)
                LANGUAGE_FROM = FirebaseTranslateLanguage.languageForLanguageCode(mLanguageCodeFrom);

            mLanguageCodeTo = Utility.languageMap.get(translateto.getText().toString());
            if (mLanguageCodeTo != null)
                LANGUAGE_TO = FirebaseTranslateLanguage.languageForLanguageCode(mLanguageCodeTo);

            // The keyboard is hidden before the progress dialog appears over the screen.
            Utility.hideKeyBoard(view, this);

            if (!inputText.isEmpty()) {
                // A new translation starts unmarked as favourite.
                isFvrt = false;
                btnAddFvrt.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavourite));
                // The button stays disabled until one of the asynchronous callbacks enables it
                // again, so a second translation cannot start while one is running.
                changeTranslateButtonState(false);
                startTranslation();
            } else
                Utility.showToast(this, "Enter text");

        });

        // Copying needs non-blank output. The clip holds a store page address built from the
        // package name, a blank line, then the trimmed translation. Nothing is copied if the
        // clipboard service is unavailable.
        btnCopy.setOnClickListener(view -> {
            if (!mTextTranslated.getText().toString().trim().isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text copied", "https://play.google.com/store/apps/details?id="
                        + getPackageName() + "\n\n" + mTextTranslated.getText().toString().trim());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Utility.showToast(TranslatorActivity.this, "Text copied");
                }
            } else Utility.showToast(this, "output text not found");
        });

        // Sharing sends only the trimmed translation as plain text through the system chooser.
        btnShare.setOnClickListener(view -> {
            if (!mTextTranslated.getText().toString().trim().isEmpty()) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, mTextTranslated.getText().toString().trim());
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            } else Utility.showToast(this, "output text not found");
        });

        btnAddFvrt.setOnClickListener(view -> {
            // The toggle is refused only when there is neither a record id nor any output text.
            // Otherwise the flag and icon flip and the new value is written to the record with id
            // recordId.
            if (recordId <= 0 && mTextTranslated.getText().toString().trim().equals("")) {
                Utility.showToast(this, "Translate text first");
            } else {
                isFvrt = !isFvrt;
                if (isFvrt)
                    btnAddFvrt.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourite));
                else
                    btnAddFvrt.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavourite));

                Utility.showLog("" + isFvrt);
                database.getLanguageTranslateDao().addRemoveFvrt(recordId, isFvrt);
                Utility.showToast(this, "Record updated");
            }
        });

        btnSave.setOnClickListener(view -> {
            // Save uses the latest translation first, then a reopened saved record, and otherwise
            // asks for a translation.
            if (translateModel != null)
                showPlaylistDialog(translateModel);
            else {
                if (model != null) showPlaylistDialog(model);
                else Utility.showToast(this, "Translate text first");
            }

        });

        // The recognizer gets the code of the source label as its language hint, which is null for
        // an unmapped label. Its answer arrives in onActivityResult, and a device with no
        // recognizer only gets a toast.
        ivListen.setOnClickListener(view -> {
            try {

                Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Utility.languageMap.get(translatefrom.getText().toString()));
                speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getResources().getString(R.string.app_name));
                startActivityForResult(speechIntent, REQ_CODE_SPEECH_INPUT);

            } catch (ActivityNotFoundException a) {
                Utility.showToast(this, "Speech recognition not found");
            }
        });

        mTextInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Non-blank input enables translate again. This listener never disables it, so
            // clearing the field leaves the button as it was.
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!mTextInput.getText().toString().trim().equals("")) {
                    changeTranslateButtonState(true);
                }
            }
        });

        offlinetranslate.setOnClickListener(view -> startActivity(new Intent(TranslatorActivity.this, OfflineTranslationActivity.class)));
        // The ad helpers fill the banner and native containers found above.
        MyApplication.showBanner(bannercontainer);
        MyApplication.showNativeBanner(nativecontainer);
    }

    /**
     * Builds a new list on each call, wrapping every language name in a SampleSearchModel, so each
     * picker dialog gets its own items.
     */
    private ArrayList<SampleSearchModel> createSampleData() {
        ArrayList<SampleSearchModel> list = new ArrayList<>();

        for (String s : languageList)
            list.add(new SampleSearchModel(s));

        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful recognition with data is handled. The candidate phrases are listed in
        // a dialog, and tapping one replaces the input text and closes the dialog.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && data != null) {
            final Dialog match_text_dialog = new Dialog(this);
            match_text_dialog.setContentView(R.layout.dialog_matches_frag);
            match_text_dialog.setTitle(getString(R.string.select_matching_text));
            ListView textlist = match_text_dialog.findViewById(R.id.list);
            final ArrayList<String> matches_text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            ArrayAdapter<String> txtadapt = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, matches_text);
            textlist.setAdapter(txtadapt);
            textlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    mTextInput.setText(matches_text.get(position));
                    match_text_dialog.dismiss();
                }
            });
            match_text_dialog.show();
        }
    }

    @Override
    public void onInit(int status) {

        Log.e("Inside----->", "onInit");

        // On success the engine starts in English and warns about missing or unsupported data. It
        // still enables the speak icon and installs the listener. A failed start-up is only
        // logged.
        if (status == TextToSpeech.SUCCESS) {

            int result = mTextToSpeech.setLanguage(new Locale("en"));

            if (result == TextToSpeech.LANG_MISSING_DATA) {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.language_pack_missing), Toast.LENGTH_SHORT).show();
            } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.language_not_supported), Toast.LENGTH_SHORT).show();
            }

            mImageSpeak.setEnabled(true);
            mTextToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);

        } else Utility.showLog("TTS Initilization Failed");
    }

    /**
     * Speech needs a non-null target code and non-blank output. The engine's language is reset to
     * the target code on every call. With missing voice data the system install screen is opened,
     * and an unsupported language only gets a toast. Any exception is printed and swallowed, and
     * nothing happens when the target code is null.
     */
    private void speakOut() {
        try {
            if (mTextToSpeech != null && mLanguageCodeTo != null) {
                int result = mTextToSpeech.setLanguage(new Locale(mLanguageCodeTo));
                if (!mTextTranslated.getText().toString().trim().equals("")) {
                    if (result == TextToSpeech.LANG_MISSING_DATA) {
                        Toast.makeText(this.getApplicationContext(), this.getString(R.string.language_pack_missing), Toast.LENGTH_SHORT).show();
                        Intent installAudioIntent = new Intent();
                        installAudioIntent.setAction(
                                TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(installAudioIntent);
                    } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(this.getApplicationContext(), this.getString(R.string.language_not_supported), Toast.LENGTH_SHORT).show();
                    } else {
                        String text = mTextTranslated.getText().toString();

                        // The processing dialog stays up until the listener's onStart hides it.
                        process_tts.show();

                        // Every utterance uses the same id, and the progress callbacks receive it.
                        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");

                        // 0.7 is slower than the normal rate of 1.0.
                        mTextToSpeech.setSpeechRate(0.7f);

                        isSpeaking = true;
                        // QUEUE_FLUSH drops anything still queued or playing before this text
                        // starts.
                        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);

                        // This replaces the listener installed in onInit, so it hides process_tts
                        // too, besides swapping the speaker icon and clearing the flag at the end.
                        mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {
                                process_tts.hide();
                                mImageSpeak.setImageResource(R.drawable.ic_volume_off);
                            }

                            @Override
                            public void onDone(String s) {
                                isSpeaking = false;
                                mImageSpeak.setImageResource(R.drawable.ic_volume_up_black_24dp);
                            }

                            @Override
                            public void onError(String s) {
                                isSpeaking = false;
                                mImageSpeak.setImageResource(R.drawable.ic_volume_up_black_24dp);
                            }
                        });
                    }
                } else Utility.showToast(this, "Translate text first");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener installed by onInit: it only hides the processing dialog when speech begins.
     * speakOut replaces it once it speaks.
     */
    private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            Log.e("Inside", "OnStart");
            process_tts.hide();
        }

        @Override
        public void onDone(String utteranceId) {

        }

        @Override
        public void onError(String utteranceId) {
        }
    };

    @Override
    protected void onPause() {
        // Speech stops when the activity leaves the foreground, and the flag is cleared so the
        // next tap speaks instead of trying to stop.
        if (mTextToSpeech != null)
            mTextToSpeech.stop();
        isSpeaking = false;

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The engine is stopped and shut down, and the translator is closed, before the processing
        // dialog is dismissed and the superclass runs.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
        if (translator != null) translator.close();

        activityRunning = false;
        process_tts.dismiss();
        super.onDestroy();
    }

    /**
     * Only the target code is compared with the downloaded set; translateWithFirebase downloads
     * whatever is missing in either case. Example: with target "de" and downloaded models {en,
     * de}, found becomes true and translation starts at once.
     */
    private void startTranslation() {
        pd.show();
        FirebaseModelManager.getInstance().getDownloadedModels(FirebaseTranslateRemoteModel.class).addOnSuccessListener(new OnSuccessListener<Set<FirebaseTranslateRemoteModel>>() {
            @Override
            public void onSuccess(Set<FirebaseTranslateRemoteModel> models) {
                pd.dismiss();
                // Translate right away only if the target language model is already downloaded
                boolean found = false;
                for (FirebaseTranslateRemoteModel model : models) {
                    Utility.showLog("model code " + model.getLanguageCode() + "\t" + mLanguageCodeTo);
                    if (model.getLanguageCode().equals(mLanguageCodeTo)) {
                        found = true;
                        break;
                    }
                }

                if (found)
                    translateWithFirebase();
                else modelNotFound();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed query makes the button usable again so the user can retry.
                pd.dismiss();
                Utility.showToast(TranslatorActivity.this, "Fetching languages failed");
                changeTranslateButtonState(true);
            }
        });
    }

    /**
     * Shows a bottom sheet of all collections, and its peek height is set to the content's height
     * when shown. On OK, each checked collection is handled in list order. If the record is not
     * already in it, the record's old collection loses one from its count, the record is moved and
     * the new one gains one. With several checked, the record ends in the last of them.
     */
    private void showPlaylistDialog(final LanguageTranslateModel obj) {
        LayoutInflater layoutInflater = getLayoutInflater();
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View view = layoutInflater.inflate(R.layout.dialog_playlist, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        dialog.setContentView(view);
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        dialog.setOnShowListener(di -> mBehavior.setPeekHeight(view.getHeight()));
        dialog.show();

        LinearLayout layout_create = dialog.findViewById(R.id.layout_create_playlist);
        TextView ok = dialog.findViewById(R.id.tvOk);
        TextView cancel = dialog.findViewById(R.id.tvCancel);
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view_playlist);

        // The folder entities are loaded once here; the adapter and the OK handler share this
        // list, so check marks set in the adapter are read back below.
        final List<FolderEntity> lstPlaylist = Utility.getDatabase(this).getFolderDao().getAllPlayLists();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        FolderListAdapter folderListAdapter = new FolderListAdapter(lstPlaylist, this);
        recyclerView.setAdapter(folderListAdapter);
        ok.setOnClickListener(view1 -> {
            dialog.dismiss();
            // An empty list and a list with nothing checked give the same toast.
            if (lstPlaylist.size() > 0) {
                boolean foundCheckedItem = false;
                for (int i = 0; i < lstPlaylist.size(); i++) {
                    FolderEntity folderEntity = lstPlaylist.get(i);
                    if (folderEntity != null) {
                        if (folderEntity.isCheck()) {
                            foundCheckedItem = true;
                            List<LanguageTranslateModel> lstFolder = database.getLanguageTranslateDao().getFolderItems(folderEntity.getId());
                            boolean isItemExists = false;
                            // Membership is tested by comparing each folder item's id with the
                            // record's id.
                            if (lstFolder.size() > 0)
                                for (int j = 0; j < lstFolder.size(); j++) {
                                    if (lstFolder.get(j).getId() == obj.getId()) {
                                        isItemExists = true;
                                    }
                                }
                            if (!isItemExists) {
                                // The record leaves the collection it was in, if any.
                                for (FolderEntity old : lstPlaylist)
                                    if (old.getId() == obj.getPlaylistId()) {
                                        // Example: moving a record from a collection holding 5
                                        // items into one holding 2 stores 4 and 3. Each new count
                                        // is written with updatePlaylist(count, id).
                                        old.setNoOfItems(old.getNoOfItems() - 1);
                                        database.getFolderDao().updatePlaylist(old.getNoOfItems(), old.getId());
                                    }
                                obj.setPlaylistId(folderEntity.getId());
                                database.getLanguageTranslateDao().updateRecord(folderEntity.getId(), obj.getId());
                                folderEntity.setNoOfItems(folderEntity.getNoOfItems() + 1);
                                database.getFolderDao().updatePlaylist(folderEntity.getNoOfItems(), folderEntity.getId());
                                // An ad waiting screen opens only when an interstitial is
                                // available; the snackbar is shown either way.
                                if (MyApplication.iSinterstitialAvailable(this))
                                    startActivity(new Intent(TranslatorActivity.this, AdPleaseWaitActivity.class));

                                Utility.showSnakeBar(this);
                            } else Utility.showToast(this, "Text already added");
                        }
                    }
                }
                if (!foundCheckedItem) Utility.showToast(this, "Create or select collection first");
            } else Utility.showToast(this, "Create or select collection first");
        });

        cancel.setOnClickListener(view1 -> dialog.dismiss());
        layout_create.setOnClickListener(view12 -> {
            // The list sheet is closed before the create sheet opens, and the same record is
            // passed on to it.
            dialog.dismiss();
            createPlayListDialog(obj);
        });
    }

    /**
     * Creates a collection from the typed name and moves the record into it. The new collection
     * starts with a count of 1, which already counts the record. A positive returned row id means
     * the insert worked. The record's previous collection, if any, is then written back with one
     * item fewer, and the record is reassigned to the new id cast to int.
     */
    private void createPlayListDialog(final LanguageTranslateModel obj) {
        LayoutInflater layoutInflater = getLayoutInflater();
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.DialogStyle);
        final View view = layoutInflater.inflate(R.layout.dialog_create_playlist, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        dialog.setContentView(view);
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        dialog.setOnShowListener(di -> mBehavior.setPeekHeight(view.getHeight()));
        dialog.show();

        EditText playlist_name = dialog.findViewById(R.id.et_playlist_name);
        TextView cancel = dialog.findViewById(R.id.tvCancel);
        TextView ok = dialog.findViewById(R.id.tvCreate);

        ok.setOnClickListener(view1 -> {
            dialog.dismiss();
            String folder_name = playlist_name.getText().toString();

            // Only an empty name is rejected; the text is not trimmed, so a name of spaces passes.
            if (folder_name.isEmpty()) {
                Utility.showToast(this, "Folder name can't be empty");
            } else {
                FolderEntity folder = new FolderEntity();
                folder.setNoOfItems(1);
                folder.setPlaylistName(folder_name);
                long id = database.getFolderDao().insertPlayList(folder);
                if (id > 0) {
                    if (MyApplication.iSinterstitialAvailable(this))
                        startActivity(new Intent(TranslatorActivity.this, AdPleaseWaitActivity.class));
                    for (FolderEntity old : database.getFolderDao().getAllPlayLists())
                        if (old.getId() == obj.getPlaylistId()) database.getFolderDao().updatePlaylist(old.getNoOfItems() - 1, old.getId());
                    obj.setPlaylistId((int) id);
                    database.getLanguageTranslateDao().updateRecord((int) id, obj.getId());
                    Utility.showSnakeBar(this);
                } else Utility.showToast(this, "Failed to create folder");
            }
        });

        cancel.setOnClickListener(view1 -> dialog.dismiss());
    }

    /**
     * Builds options from the ML Kit language ids set by the last translate tap. Any earlier
     * translator is closed before the replacement is created, so only one stays open.
     */
    private void translateWithFirebase() {
        pd.setMessage("Please wait");

        FirebaseTranslatorOptions options = new FirebaseTranslatorOptions.Builder().setSourceLanguage(LANGUAGE_FROM).setTargetLanguage(LANGUAGE_TO).build();

        if (translator != null) translator.close();
        translator = FirebaseNaturalLanguage.getInstance().getTranslator(options);

        // Default conditions put no network or charging constraint on the download.
        FirebaseModelDownloadConditions conditions = new FirebaseModelDownloadConditions.Builder().build();

        // Downloads whatever of the source and target models is missing; a failed download or
        // translation closes the dialog, says so and enables the translate button again.
        translator.downloadModelIfNeeded(conditions).addOnSuccessListener(v -> {
            pd.setMessage("Translating language");
            // The text translated is inputText, captured when translate was tapped.
            translator.translate(inputText).addOnSuccessListener(translatedText -> {
                pd.dismiss();
                Utility.showLog(translatedText);
                mTextTranslated.setText(translatedText);

                translateModel = new LanguageTranslateModel();
                // The input kept is the text that was translated, even if the field changed since.
                translateModel.setInputText(inputText);
                translateModel.setOutputText(translatedText);
                translateModel.setInputLanguage(translatefrom.getText().toString());
                translateModel.setOutputLanguage(translateto.getText().toString());

                // A positive return is the new row id. It is kept in recordId and on
                // translateModel so favourite and save act on this record.
                recordId = database.getLanguageTranslateDao().saveLanguageHistory(translateModel);
                if (recordId > 0) {
                    translateModel.setId((int) recordId);
                    Utility.showLog("Saved");
                    if (MyApplication.iSinterstitialAvailable(this))
                        startActivity(new Intent(TranslatorActivity.this, AdPleaseWaitActivity.class));

                } else Utility.showToast(this, "failed to add history");

                // Enabled again whether or not the history row was saved.
                changeTranslateButtonState(true);
            }).addOnFailureListener(e -> {
                pd.dismiss();
                e.printStackTrace();
                if (e.getMessage() != null) Log.e("translateerro", e.getMessage());
                Utility.showToast(this, "failed to trasnlate");
                changeTranslateButtonState(true);
            });
        }).addOnFailureListener(e -> {
            pd.dismiss();
            Utility.showToast(this, "Downloading failed");
            changeTranslateButtonState(true);
        });
    }

    /**
     * Asks before downloading. Download shows the progress dialog again and calls
     * translateWithFirebase, which downloads and then translates. Cancel only makes the translate
     * button usable again.
     */
    private void modelNotFound() {
        new AlertDialog.Builder(this).setTitle("Selected language package not found").setMessage("Do you want to download it?").setPositiveButton("Download", (di, which) -> {
            pd.setMessage("Downloading language...please wait");
            pd.show();
            ivTranslate.setEnabled(false);
            translateWithFirebase();
        }).setNegativeButton("Cancel", (dialogInterface, i) -> changeTranslateButtonState(true)).show();
    }

    /**
     * true shows the default icon and enables the button; false disables it and shows the other
     * icon.
     */
    private void changeTranslateButtonState(boolean b) {
        if (b) {
            ivTranslate.setImageResource(R.drawable.translatecircleicon_default);
            ivTranslate.setEnabled(true);
        } else {
            ivTranslate.setEnabled(false);
            ivTranslate.setImageResource(R.drawable.translatecircleicon);
        }

    }
}
