/*
 * Runs a single-screen text translator: the user types or dictates text, picks source and target
 * languages from searchable lists, and Firebase ML Kit's on-device translator converts it. The
 * result can then be spoken, copied, shared, marked as favourite or filed into a collection. A
 * translate tap turns the two label texts into language codes and checks whether the target model
 * is already downloaded. If it is not, the user is asked before it is downloaded; the translation
 * is then shown and written as a history row whose id becomes recordId. The favourite toggle, save
 * button and collection dialogs act on that row or on a saved record passed in the launching
 * intent. Text to speech is created in onCreate and switched to the target language each time
 * speaking starts.
 */
package com.solsavan.phototranslator.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.skydoves.powerspinner.PowerSpinnerView;
import com.skydoves.powerspinner.SpinnerAnimation;
import com.skydoves.powerspinner.SpinnerGravity;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements OnInitListener so the TextToSpeech built in onCreate reports back through onInit,
 * which enables the speaker button and installs a first progress listener.
 */
public class ConversationActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Request code matched in onActivityResult to recognise results from the speech-recognition
     * activity that the ivListen button starts.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 1;
    private TextToSpeech mTextToSpeech;
    /**
     * Codes looked up from Utility.languageMap by label text when translate is tapped; both start
     * as "en", so speakOut uses "en" until a translate tap has run.
     */
    private String mLanguageCodeFrom = "en";
    private String mLanguageCodeTo = "en";
    private ImageView ivListen;
    private ImageView mImageSpeak;
    private TextView mTextInput;
    private TextView mTextTranslated;
    /**
     * Closed and replaced on each translateWithFirebase call and closed in onDestroy, so at most
     * one translator stays open.
     */
    FirebaseTranslator translator;
    /**
     * Speech parameters passed to speak; only the utterance id key is ever put into it.
     */
    HashMap<String, String> map = new HashMap<>();
    ProgressDialog pd;
    /**
     * Holds the intent's text at start, then the text read from the input view on each translate
     * tap; translateWithFirebase translates and stores exactly this value.
     */
    String inputText = null;
    /**
     * Firebase language ids derived from the codes; they start at 0 and keep their previous value
     * when a label maps to no code.
     */
    int LANGUAGE_FROM = 0;
    int LANGUAGE_TO = 0;
    ImageView ivTranslate;
    TextView translateto;
    TextView translatefrom;
    FrameLayout bannercontainer;
    LinearLayout nativecontainer;
    /**
     * Id of the history row that the favourite toggle writes to: the saved record's id from the
     * intent, or the id returned by saveLanguageHistory after a translation; 0 means no row yet.
     */
    long recordId = 0;
    private AppCompatButton btnSave;
    private ImageView btnCopy, btnShare, btnAddFvrt;
    boolean isFvrt = false;
    PhotoTranslatorDb database;
    private Dialog process_tts;
    /**
     * True from the speak call until the utterance ends or errors, a tap stops it, or the activity
     * pauses; the speaker button uses it to choose between stopping and speaking.
     */
    boolean isSpeaking = false;
    /**
     * Display names taken from the keys of Utility.languageMap, in that map's iteration order; the
     * search dialogs list them, and the chosen name becomes label text that is later mapped back
     * to a code.
     */
    ArrayList<String> languageList;
    boolean isSaved = false;
    /**
     * Saved record passed in the intent when isSaved is true; the save button uses it only when no
     * new translation has produced translateModel.
     */
    LanguageTranslateModel model;
    /**
     * Record created by the latest successful translation; the save button prefers it over model.
     */
    LanguageTranslateModel translateModel;
    Utility utility;
    TextView backbtn;
    /**
     * Set true in onCreate and false in onDestroy; volatile so that a read from another thread
     * sees the latest value.
     */
    volatile boolean activityRunning;

    /**
     * Binds views, restores any text or saved record from the intent, starts text to speech and
     * attaches the click and text listeners; all later work runs from those listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        utility = new Utility(this);
        // One progress dialog is shared by startTranslation, modelNotFound and
        // translateWithFirebase, which change its message and show or dismiss it.
        pd = new ProgressDialog(this);
        pd.setMessage("Trasnlating text");
        pd.setCancelable(false);
        activityRunning = true;
        database = Utility.getDatabase(this);
        languageList = new ArrayList<>();
        btnSave = findViewById(R.id.image_save);
        backbtn = findViewById(R.id.backbtn);
        btnCopy = findViewById(R.id.ivCopy);
        btnShare = findViewById(R.id.ivShare);
        btnAddFvrt = findViewById(R.id.ivAddFvrt);
        bannercontainer = findViewById(R.id.ad_view_container);
        nativecontainer = findViewById(R.id.nativecontainer);
        translatefrom = findViewById(R.id.translatefrom);
        translateto = findViewById(R.id.translateto);
        ivTranslate = findViewById(R.id.ivTranslate);
        mImageSpeak = findViewById(R.id.image_speak);
        ivListen = findViewById(R.id.ivListenfrom);
        mTextInput = findViewById(R.id.text_input);
        mTextTranslated = findViewById(R.id.text_translated);
        mTextTranslated.setMovementMethod(new ScrollingMovementMethod());
        // Shown just before speaking and hidden when the engine reports that the utterance has
        // started.
        process_tts = new Dialog(this);
        process_tts.setContentView(R.layout.dialog_processing_tts);
        process_tts.setTitle(getString(R.string.process_tts));
        mTextInput.setMovementMethod(new ScrollingMovementMethod());

        backbtn.setOnClickListener(view -> finish());
        languageList.addAll(Utility.languageMap.keySet());

        // A plain inputText extra fills the input; when isSaved is true, a serialized model
        // overrides it with its stored input, output, favourite state and id.
        if (getIntent().getExtras() != null) {
            inputText = getIntent().getStringExtra("inputText");
            isSaved = getIntent().getBooleanExtra("isSaved", false);
            if (inputText != null) {
                mTextInput.setText(inputText);
            }
            if (isSaved) {
                // Example: a model with id 12 and favourite true shows its two texts, sets the
                // filled heart icon and makes recordId 12, so the favourite toggle updates that
                // row.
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

        // The engine initialises asynchronously and calls onInit on this activity; speaking only
        // works once that call has reported success.
        mTextToSpeech = new TextToSpeech(this, this);

        // Opens a searchable list built fresh by createSampleData; a pick only changes the label
        // text, and the code is derived from it on the next translate or dictation tap.
        translatefrom.setOnClickListener(view -> {
            SimpleSearchDialogCompat simpleSearchDialogCompat=new SimpleSearchDialogCompat<>(ConversationActivity.this, "Search...",
                    "What are you looking for...?", null, createSampleData(),
                    new SearchResultListener<SampleSearchModel>() {
                        @Override
                        public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                            translatefrom.setText(item.getTitle());
                            Toast.makeText(ConversationActivity.this, item.getTitle(),
                                    Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
            simpleSearchDialogCompat.show();
            simpleSearchDialogCompat.getSearchBox().setTypeface(Typeface.SERIF);
        });
        // Works like the source picker but sets the target label, which later decides the model
        // check, the translation target and the speech language.
        translateto.setOnClickListener(view -> {
            SimpleSearchDialogCompat simpleSearchDialogCompat=new SimpleSearchDialogCompat<>(ConversationActivity.this, "Search...",
                    "What are you looking for...?", null, createSampleData(),
                    new SearchResultListener<SampleSearchModel>() {
                        @Override
                        public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                            translateto.setText(item.getTitle());
                            Toast.makeText(ConversationActivity.this, item.getTitle(),
                                    Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
            simpleSearchDialogCompat.show();
            simpleSearchDialogCompat.getSearchBox().setTypeface(Typeface.SERIF);
        });
        mImageSpeak.setOnClickListener(view -> {
            // A tap while speaking stops; speakOut sets isSpeaking when it speaks, and the end of
            // the utterance or a pause clears it. Stopping resets the icon here, because the
            // engine's callbacks may not arrive after stop().
            if (isSpeaking) {
                isSpeaking = false;
                mImageSpeak.setImageResource(R.drawable.ic_volume_up_black_24dp);
                mTextToSpeech.stop();
            } else {
                speakOut();
            }
        });

        // Reads the input and both labels at tap time; a label absent from languageMap sets its
        // code to null but leaves the matching Firebase id at its previous value.
        ivTranslate.setOnClickListener(view -> {
            inputText = mTextInput.getText().toString();
            mLanguageCodeFrom = Utility.languageMap.get(translatefrom.getText().toString());
            if (mLanguageCodeFrom != null)
                LANGUAGE_FROM = FirebaseTranslateLanguage.languageForLanguageCode(mLanguageCodeFrom);
            mLanguageCodeTo = Utility.languageMap.get(translateto.getText().toString());
            if (mLanguageCodeTo != null)
                LANGUAGE_TO = FirebaseTranslateLanguage.languageForLanguageCode(mLanguageCodeTo);

            Utility.hideKeyBoard(view,ConversationActivity.this);

            // Only a zero-length input is refused, since the text is not trimmed here; otherwise
            // translate stays disabled until a success or failure path re-enables it.
            if (!inputText.isEmpty()) {
                changeTranslateButtonState(false);
                // A new translation produces a new history row, so the flag and the icon are reset
                // to unfavourite before the result arrives.
                isFvrt = false;
                btnAddFvrt.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavourite));
                startTranslation();
            } else {
                Utility.showToast(ConversationActivity.this, "Enter text");
            }
        });
        // The clip holds a prefix built from the package name, a blank line, then the trimmed
        // translation; nothing is copied when the translation is blank or no clipboard service is
        // returned.
        btnCopy.setOnClickListener(view -> {
            if (!mTextTranslated.getText().toString().trim().isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text copied", "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n" + mTextTranslated.getText().toString().trim());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Utility.showToast(ConversationActivity.this, "Text copied");
                }
            } else
                Utility.showToast(ConversationActivity.this, "output text not found");
        });
        // Sends the trimmed translation as plain text through the system chooser; a blank
        // translation only shows a toast.
        btnShare.setOnClickListener(view -> {
            if (!mTextTranslated.getText().toString().trim().isEmpty()) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, mTextTranslated.getText().toString().trim());
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            } else
                Utility.showToast(ConversationActivity.this, "output text not found");
        });
        // Allowed when a row id exists or a translation is shown; flips the flag, swaps the icon
        // and writes the new flag to the row with recordId.
        btnAddFvrt.setOnClickListener(view -> {
            if (recordId > 0 || !mTextTranslated.getText().toString().trim().equals("")) {
                isFvrt = !isFvrt;
                if (isFvrt)
                    btnAddFvrt.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourite));
                else
                    btnAddFvrt.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavourite));
                Utility.showLog("" + isFvrt);
                database.getLanguageTranslateDao().addRemoveFvrt(recordId, isFvrt);
                Utility.showToast(ConversationActivity.this, "Record updated");
            } else {
                Utility.showToast(ConversationActivity.this, "Translate text first");
            }
        });

        // Asks the system recogniser for free-form speech in the source label's language code;
        // results come back through onActivityResult with REQ_CODE_SPEECH_INPUT. If no activity
        // can handle the request, startActivityForResult throws ActivityNotFoundException, and
        // that is reported by a toast.
        ivListen.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,Utility.languageMap.get(translatefrom.getText().toString()));
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.app_name));
                startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
            } catch (ActivityNotFoundException a) {
                Utility.showToast(ConversationActivity.this, "Speech recognition not found");
            }
        });
        // Re-enables translate whenever the input holds non-blank text; clearing the input does
        // not disable the button.
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!mTextInput.getText().toString().trim().equals("")) {
                    changeTranslateButtonState(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Prefers the latest translation's record, then the saved record from the intent; with
        // neither, no dialog opens.
        btnSave.setOnClickListener(view -> {
            if (translateModel != null)
                showPlaylistDialog(translateModel);
            else if (model != null)
                showPlaylistDialog(model);
            else
                Utility.showToast(ConversationActivity.this, "Translate text first");
        });

        // Hands the two containers found above to MyApplication, which fills them.
        MyApplication.showBanner(bannercontainer);
        MyApplication.showNativeBanner(nativecontainer);
    }

    /**
     * Wraps each language name in a SampleSearchModel in languageList order, giving each search
     * dialog its own new list.
     */
    private ArrayList<SampleSearchModel> createSampleData() {
        ArrayList<SampleSearchModel> itemDataArrayList = new ArrayList<>();
        for (String title : languageList) {
            SampleSearchModel itemData = new SampleSearchModel(title);
            itemDataArrayList.add(itemData);
        }
        return itemDataArrayList;
    }

    /**
     * Checks the active network reported by ConnectivityManager; returns false when there is none,
     * when it is unavailable or not connected, or when the lookup throws.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
        } catch (Exception e) {
            Utility.showLog("" + e.getMessage());
            return false;
        }
    }

    /**
     * Handles only dictation results: on RESULT_OK with data, it lists the recogniser's candidate
     * phrases in a dialog. A cancelled recognition or any other request code leaves the screen
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_SPEECH_INPUT) {
            if (resultCode == RESULT_OK && null != data) {
                final Dialog match_text_dialog = new Dialog(this);
                match_text_dialog.setContentView(R.layout.dialog_matches_frag);
                match_text_dialog.setTitle(getString(R.string.select_matching_text));
                ListView textlist = match_text_dialog.findViewById(R.id.list);
                final ArrayList<String> matches_text = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                textlist.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, matches_text));
                textlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Setting the text fires the text watcher, which re-enables translate for
                        // non-blank input.
                        mTextInput.setText(matches_text.get(position));
                        match_text_dialog.dismiss();
                    }
                });

                match_text_dialog.show();
            }
        }
    }

    /**
     * Called once the engine has started. On success it tries "en" so a missing or unsupported
     * voice is reported early, enables the speaker button, and installs a listener that hides the
     * processing dialog; speakOut later replaces that listener.
     */
    @Override
    public void onInit(int status) {
        Log.e("Inside----->", "onInit");
        if (status == TextToSpeech.SUCCESS) {
            int result = mTextToSpeech.setLanguage(new Locale("en"));
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                Toast.makeText(getApplicationContext(), getString(R.string.language_pack_missing), Toast.LENGTH_SHORT).show();
            } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), getString(R.string.language_not_supported), Toast.LENGTH_SHORT).show();
            }
            // Enabled even when "en" is missing or unsupported, because speakOut sets the target
            // language again before each utterance.
            mImageSpeak.setEnabled(true);
            mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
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
            });
        } else {
            Utility.showLog("TTS Initilization Failed");
        }
    }

    /**
     * Sets the engine language to the target code before checking for text, so the result of that
     * call is ready once the check passes. Missing data opens the system install screen and
     * unsupported languages only show a toast. Otherwise the translation is spoken at 0.7 speed.
     * Example: with target code "fr", new Locale("fr") is requested; LANG_MISSING_DATA sends the
     * user to install voice data and nothing is spoken.
     */
    private void speakOut() {
        int result = mTextToSpeech.setLanguage(new Locale(mLanguageCodeTo));
        if (mTextTranslated.getText().toString().trim().equals("")) {
            Utility.showToast(ConversationActivity.this, "Translate text first");
        } else {
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                Toast.makeText(getApplicationContext(), getString(R.string.language_pack_missing), Toast.LENGTH_SHORT).show();
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), getString(R.string.language_not_supported), Toast.LENGTH_SHORT).show();
            } else {
                String text = mTextTranslated.getText().toString();
                process_tts.show();
                // Every utterance uses the same id, so the callbacks below cannot tell one
                // utterance from another.
                map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
                mTextToSpeech.setSpeechRate(.7f);
                isSpeaking = true;
                // QUEUE_FLUSH drops whatever is still speaking or queued before this text starts.
                mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
                // This replaces the listener installed in onInit, so it hides the processing dialog
                // too, besides updating the speaker icon and clearing isSpeaking at the end.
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
        }
    }

    /**
     * Stops speech when the screen leaves the foreground, so the next speaker tap starts speaking
     * instead of trying to stop.
     */
    @Override
    protected void onPause() {
        if (mTextToSpeech != null)
            mTextToSpeech.stop();
        isSpeaking = false;
        super.onPause();
    }

    /**
     * Releases the speech engine and the translator, then dismisses the processing dialog before
     * the window goes away.
     */
    @Override
    public void onDestroy() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
        if (translator != null) translator.close();
        activityRunning=false;
        process_tts.dismiss();
        super.onDestroy();
    }

    // Translates directly when the target language model is already on the device, otherwise asks to download it
    private void startTranslation() {
        // The progress dialog covers the lookup of downloaded models and is dismissed on both
        // outcomes.
        pd.show();
        FirebaseModelManager.getInstance().getDownloadedModels(FirebaseTranslateRemoteModel.class)
                .addOnSuccessListener(new OnSuccessListener<Set<FirebaseTranslateRemoteModel>>() {
                    @Override
                    public void onSuccess(Set<FirebaseTranslateRemoteModel> rmodels) {
                        pd.dismiss();
                        boolean isModelFound = false;
                        // Only the target language is checked. Example: with target "de" and
                        // models for "en" and "de" on the device, the loop stops at "de" and
                        // translation starts without asking.
                        for (FirebaseTranslateRemoteModel remoteModel : rmodels) {
                            Utility.showLog("model code " + remoteModel.getLanguageCode() + "\t" + mLanguageCodeTo);
                            if (remoteModel.getLanguageCode().equals(mLanguageCodeTo)) {
                                isModelFound = true;
                                break;
                            }
                        }
                        if (isModelFound)
                            translateWithFirebase();
                        else
                            modelNotFound();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // Lookup failure ends the attempt: the dialog closes and translate is enabled
                    // again.
                    @Override
                    public void onFailure(Exception e) {
                        pd.dismiss();
                        Utility.showToast(ConversationActivity.this, "Fetching languages failed");
                        changeTranslateButtonState(true);
                    }
                });
    }

    /**
     * Shows a bottom sheet of collections read from the database, each item drawn by
     * FolderListAdapter; the checked ones decide where the record is filed on OK. The sheet can
     * also start a new collection, which passes the same record to createPlayListDialog.
     */
    private void showPlaylistDialog(final LanguageTranslateModel obj) {
        LayoutInflater layoutInflater = getLayoutInflater();
        BottomSheetDialog mBottomSheet = new BottomSheetDialog(this);
        View view = layoutInflater.inflate(R.layout.dialog_playlist, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        mBottomSheet.setContentView(view);
        BottomSheetBehavior mBottomBehavior = BottomSheetBehavior.from((View) view.getParent());

        // Once the sheet is shown, its peek height becomes the laid-out height of the content
        // view.
        mBottomSheet.setOnShowListener(dialogInterface -> {
            mBottomBehavior.setPeekHeight(view.getHeight());
        });
        mBottomSheet.show();
        LinearLayout layout_create_playlist = mBottomSheet.findViewById(R.id.layout_create_playlist);
        TextView tvOk = mBottomSheet.findViewById(R.id.tvOk);
        TextView tvCancel = mBottomSheet.findViewById(R.id.tvCancel);
        RecyclerView recyclerView = mBottomSheet.findViewById(R.id.recycler_view_playlist);

        // Runs the query on the calling thread; the OK handler reads isCheck from these same list
        // objects, which were handed to the adapter.
        List<FolderEntity> list = Utility.getDatabase(this).getFolderDao().getAllPlayLists();
        recyclerView.setLayoutManager(new LinearLayoutManager(ConversationActivity.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new FolderListAdapter(list, ConversationActivity.this));

        // For each checked collection, files the record there unless the collection already holds
        // an item with the record's id.
        tvOk.setOnClickListener(v -> {
            mBottomSheet.dismiss();
            boolean isItemSelected = false;
            if (list.size() > 0) {

                if (MyApplication.iSinterstitialAvailable(ConversationActivity.this))
                    startActivity(new Intent(ConversationActivity.this, AdPleaseWaitActivity.class));

                // Checked collections are handled in list order. Example: with A and B both
                // checked and the record in neither, it first goes to A, then moves to B, lowering
                // A's count again, so it ends in the last checked collection.
                for (int i = 0; i < list.size(); i++) {
                    FolderEntity folderEntity = list.get(i);
                    if (folderEntity != null && folderEntity.isCheck()) {
                        List<LanguageTranslateModel> lstFolder = database.getLanguageTranslateDao().getFolderItems(folderEntity.getId());
                        boolean isItemExists = false;
                        if (lstFolder.size() > 0) {
                            for (int j = 0; j < lstFolder.size(); j++) {
                                if (lstFolder.get(j).getId() == obj.getId())
                                    isItemExists = true;
                            }
                        }
                        if (!isItemExists) {
                            // The record leaves the collection it was in, if any.
                            for (FolderEntity old : list)
                                if (old.getId() == obj.getPlaylistId()) {
                                    // Example: leaving a collection that holds 5 items writes 4
                                    // for it, both in memory and in the database.
                                    old.setNoOfItems(old.getNoOfItems() - 1);
                                    database.getFolderDao().updatePlaylist(old.getNoOfItems(), old.getId());
                                }
                            obj.setPlaylistId(folderEntity.getId());
                            // Writes the new collection id onto the record's row; obj is updated
                            // too, so a later move in this loop lowers the right collection's
                            // count.
                            database.getLanguageTranslateDao().updateRecord(folderEntity.getId(), obj.getId());

                            // The target's count rises by one, for example from 2 to 3, and is
                            // stored straight away.
                            folderEntity.setNoOfItems(folderEntity.getNoOfItems() + 1);
                            database.getFolderDao().updatePlaylist(folderEntity.getNoOfItems(), folderEntity.getId());

                            if (MyApplication.iSinterstitialAvailable(ConversationActivity.this))
                                startActivity(new Intent(ConversationActivity.this, AdPleaseWaitActivity.class));

                            Utility.showSnakeBar(this);

                        } else
                            Utility.showToast(ConversationActivity.this, "Text already added");
                        // Set even when the record was already there, so the "select collection"
                        // toast appears only when nothing was checked.
                        isItemSelected = true;
                    }
                }
                if (!isItemSelected)
                    Utility.showToast(ConversationActivity.this, "Create or select collection first");
            } else {
                Utility.showToast(ConversationActivity.this, "Create or select collection first");
            }
        });
        tvCancel.setOnClickListener(v -> mBottomSheet.dismiss());
        layout_create_playlist.setOnClickListener(v -> {
            mBottomSheet.dismiss();
            createPlayListDialog(obj);
        });
    }

    /**
     * Creates a collection from the typed name with an item count of 1 and moves the record into
     * it, lowering the count of the collection it came from.
     */
    private void createPlayListDialog(final LanguageTranslateModel obj) {
        LayoutInflater layoutInflater = getLayoutInflater();
        BottomSheetDialog mBottomSheet = new BottomSheetDialog(this, R.style.DialogStyle);
        View view = layoutInflater.inflate(R.layout.dialog_create_playlist, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        mBottomSheet.setContentView(view);
        BottomSheetBehavior mBottomBehavior = BottomSheetBehavior.from((View) view.getParent());

        mBottomSheet.setOnShowListener(dialogInterface -> {
            mBottomBehavior.setPeekHeight(view.getHeight());
        });

        mBottomSheet.show();

        EditText et_playlist_name = mBottomSheet.findViewById(R.id.et_playlist_name);
        TextView tvCancel = mBottomSheet.findViewById(R.id.tvCancel);
        TextView tvCreate = mBottomSheet.findViewById(R.id.tvCreate);

        tvCreate.setOnClickListener(v -> {
            mBottomSheet.dismiss();
            String playlistName = et_playlist_name.getText().toString();
            // Only an exactly empty name is refused; the sheet is dismissed before this check, so
            // retrying means opening it again.
            if (playlistName.isEmpty())
                Utility.showToast(ConversationActivity.this, "Folder name can't be empty");
            else {
                FolderEntity folderEntity = new FolderEntity();
                folderEntity.setNoOfItems(1);
                folderEntity.setPlaylistName(playlistName);

                // The insert returns the new row id; only a value above 0 counts as success.
                long id = database.getFolderDao().insertPlayList(folderEntity);
                if (id > 0) {

                    if (MyApplication.iSinterstitialAvailable(ConversationActivity.this))
                        startActivity(new Intent(ConversationActivity.this, AdPleaseWaitActivity.class));

                    // Reads the collections again from the database, so the value written is the
                    // stored count minus 1.
                    for (FolderEntity old : database.getFolderDao().getAllPlayLists())
                        if (old.getId() == obj.getPlaylistId()) database.getFolderDao().updatePlaylist(old.getNoOfItems() - 1, old.getId());
                    // The id is narrowed to int to match the record's collection id field.
                    obj.setPlaylistId((int) id);
                    database.getLanguageTranslateDao().updateRecord((int) id, obj.getId());

                    Utility.showSnakeBar(this);

                } else
                    Utility.showToast(ConversationActivity.this, "Failed to create folder");

            }
        });

        tvCancel.setOnClickListener(v -> mBottomSheet.dismiss());
    }

    /**
     * Builds a translator for the current LANGUAGE_FROM and LANGUAGE_TO, downloads the model pair
     * if needed, translates inputText, shows the result and saves it as a new history row. Each
     * success and failure path dismisses the shared progress dialog and re-enables translate.
     */
    private void translateWithFirebase() {
        pd.setMessage("Please wait");
        FirebaseTranslatorOptions options =
                new FirebaseTranslatorOptions.Builder()
                        .setSourceLanguage(LANGUAGE_FROM)
                        .setTargetLanguage(LANGUAGE_TO)
                        .build();
        if (translator != null) translator.close();
        translator =
                FirebaseNaturalLanguage.getInstance().getTranslator(options);
        // No conditions are set, so the download is not limited to Wi-Fi or charging.
        FirebaseModelDownloadConditions conditions = new FirebaseModelDownloadConditions.Builder()
                .build();
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(v -> {
                    pd.setMessage("Translating language");
                    translator.translate(inputText)
                            .addOnSuccessListener(translatedText -> {
                                pd.dismiss();
                                Utility.showLog(translatedText);
                                mTextTranslated.setText(translatedText);
                                // Builds a fresh record from this tap's input and the current
                                // label texts, not from the codes.
                                translateModel = new LanguageTranslateModel();
                                translateModel.setInputText(inputText);
                                translateModel.setOutputText(translatedText);
                                translateModel.setInputLanguage(translatefrom.getText().toString());
                                translateModel.setOutputLanguage(translateto.getText().toString());
                                // The returned row id becomes recordId, so favourite and save now
                                // act on this new row; a value of 0 or less is reported as a
                                // failure.
                                recordId = database.getLanguageTranslateDao().saveLanguageHistory(translateModel);
                                if (recordId > 0) {
                                    translateModel.setId((int) recordId);
                                    Utility.showLog("Saved");
                                    if (MyApplication.iSinterstitialAvailable(ConversationActivity.this))
                                        startActivity(new Intent(ConversationActivity.this, AdPleaseWaitActivity.class));
                                } else {
                                    Utility.showToast(ConversationActivity.this, "failed to add history");
                                }
                                // The translate button is re-enabled here and on each failure.
                                // The text watcher also re-enables it whenever the input is
                                // non-empty.
                                changeTranslateButtonState(true);
                            }).addOnFailureListener(e -> {
                        pd.dismiss();
                        e.printStackTrace();
                        Utility.showToast(ConversationActivity.this, "failed to trasnlate");
                        changeTranslateButtonState(true);
                    });
                })
                .addOnFailureListener(e -> {
                    pd.dismiss();
                    Utility.showToast(ConversationActivity.this, "Downloading failed");
                    changeTranslateButtonState(true);
                });
    }

    /**
     * Asks before downloading the target model. Download shows the progress dialog and hands off
     * to translateWithFirebase, whose callbacks dismiss it; Cancel re-enables translate without
     * translating.
     */
    private void modelNotFound() {
        new AlertDialog.Builder(this)
                .setTitle("Selected language package not found")
                .setMessage("Do you want to download it?")
                .setPositiveButton("Download", (dialogInterface, i) -> {
                    pd.setMessage("Downloading language...please wait");
                    pd.show();
                    ivTranslate.setEnabled(false);
                    translateWithFirebase();
                })
                .setNegativeButton("Cancel", (dialogInterface, i) -> {
                    changeTranslateButtonState(true);
                })
                .show();
    }

    /**
     * Sets a fixed popup size, arrow, animation and divider styling on the given PowerSpinnerView,
     * passing the numbers straight to the library's setters.
     */
    private void configurePowerSpinner(PowerSpinnerView powerSpinnerView) {
        powerSpinnerView.setSpinnerPopupWidth(300);
        powerSpinnerView.setSpinnerPopupHeight(350);
        powerSpinnerView.setArrowPadding(6);
        powerSpinnerView.setArrowAnimate(true);
        powerSpinnerView.setArrowAnimationDuration(200L);
        powerSpinnerView.setArrowGravity(SpinnerGravity.START);
        powerSpinnerView.setArrowTint(getResources().getColor(R.color.colorWhite));
        powerSpinnerView.setSpinnerPopupAnimation(SpinnerAnimation.BOUNCE);
        powerSpinnerView.setShowDivider(true);
        powerSpinnerView.setDividerColor(Color.WHITE);
        powerSpinnerView.setDividerSize(2);
        powerSpinnerView.setArrowGravity(SpinnerGravity.END);
    }

    /**
     * Keeps the enabled state and the icon together: the default icon when enabled, and the other
     * icon while a translation is pending.
     */
    private void changeTranslateButtonState(boolean isEnable) {
        if (isEnable) {
            ivTranslate.setImageResource(R.drawable.translatecircleicon_default);
            ivTranslate.setEnabled(true);
        } else {
            ivTranslate.setEnabled(false);
            ivTranslate.setImageResource(R.drawable.translatecircleicon);
        }
    }
}
