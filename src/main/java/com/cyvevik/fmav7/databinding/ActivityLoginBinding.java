/*
 * Binds the views of the login layout to typed final fields so callers reach each widget without
 * searching for it. inflate builds the layout from R.layout.activity_login and hands its root to
 * bind. bind looks up each required child by resource id, in a fixed order, and stops at the first
 * lookup that returns null, throwing with that id's resource name. Only when every lookup succeeds
 * does bind call the private constructor, so a returned instance has all fields set. getRoot
 * returns the top ConstraintLayout, which is the view to display.
 */
package com.cyvevik.fmav7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevik.fmav7.BoldFontTextView;
import com.cyvevik.fmav7.R;

/**
 * Implements ViewBinding so getRoot gives the top view. Because the constructor is private,
 * instances come only from bind, either directly or through inflate. Fields are final and set
 * once, so a binding keeps the same views for its whole life; binding a new view tree means
 * calling bind again and getting a new object.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Top-level view of the layout, held as a ConstraintLayout. bind casts the passed view to this
   * type when building the result. It is the same object as the public field root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The name says LinearLayout but the declared type is RelativeLayout, and the same holds for
   * LinearLayoutLoginId. Code that changes these views or their children's layout params must use
   * RelativeLayout types.
   */
  @NonNull
  public final RelativeLayout LinearLayoutJoinId;

  @NonNull
  public final RelativeLayout LinearLayoutLoginId;

  /**
   * Typed LinearLayout rather than a button widget, as are buttonJoinAgree1, buttonJoinAgree2 and
   * buttonLoginKeepLogin. Anything set on them, such as a click listener, applies to the whole
   * container.
   */
  @NonNull
  public final LinearLayout buttonJoin14Agree;

  @NonNull
  public final LinearLayout buttonJoinAgree1;

  @NonNull
  public final LinearLayout buttonJoinAgree2;

  /**
   * Typed ConstraintLayout, as are the five other ConstraintLayout fields whose names start with
   * button. None of the six is a Button, so Button-only methods are not available on them.
   */
  @NonNull
  public final ConstraintLayout buttonJoinGoogle;

  @NonNull
  public final Button buttonJoinJoin;

  @NonNull
  public final ConstraintLayout buttonJoinKakao;

  @NonNull
  public final ConstraintLayout buttonJoinNaver;

  @NonNull
  public final Button buttonJoinPrivacyPolicy;

  @NonNull
  public final Button buttonJoinTermsOfUse;

  /**
   * Typed TextView even though it is named as a button. Any click behaviour has to be set by the
   * caller on this TextView.
   */
  @NonNull
  public final TextView buttonLoginFindId;

  @NonNull
  public final ConstraintLayout buttonLoginGoogle;

  @NonNull
  public final ConstraintLayout buttonLoginKakao;

  @NonNull
  public final LinearLayout buttonLoginKeepLogin;

  @NonNull
  public final Button buttonLoginLogin;

  @NonNull
  public final ConstraintLayout buttonLoginNaver;

  @NonNull
  public final Button buttonTabJoin;

  /**
   * Its partner buttonTabJoin is a Button while this is a BoldFontTextView. Code that handles both
   * tab controls together must use a type they share, such as View.
   */
  @NonNull
  public final BoldFontTextView buttonTabLogin;

  /**
   * The name differs in case from the three checkbox fields below (checkBox versus checkbox),
   * following their ids checkBox_login_keep_login and checkbox_join_agree_1 and so on. Use the
   * exact spelling when referencing it.
   */
  @NonNull
  public final CheckBox checkBoxLoginKeepLogin;

  @NonNull
  public final CheckBox checkboxJoin14Agree;

  @NonNull
  public final CheckBox checkboxJoinAgree1;

  @NonNull
  public final CheckBox checkboxJoinAgree2;

  /**
   * constraintLayoutDialog and linearLayoutDialog are ordinary layout containers in this same
   * tree, not a Dialog window. Showing or hiding them is a change on views of this layout.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutDialog;

  @NonNull
  public final ConstraintLayout constraintLayoutJoinId;

  @NonNull
  public final ConstraintLayout constraintLayoutLoginId;

  @NonNull
  public final EditText editTextJoinHost;

  @NonNull
  public final EditText editTextJoinId;

  @NonNull
  public final EditText editTextJoinPassword;

  @NonNull
  public final EditText editTextJoinPasswordConfirm;

  @NonNull
  public final EditText editTextLoginHost;

  @NonNull
  public final EditText editTextLoginId;

  @NonNull
  public final EditText editTextLoginPassword;

  @NonNull
  public final EditText edittextJoinNickname;

  @NonNull
  public final ImageButton imageButtonClose;

  /**
   * joinTab and loginTab are both ScrollViews, and bind requires both to exist in the tree at the
   * same time, whichever one is on screen.
   */
  @NonNull
  public final ScrollView joinTab;

  @NonNull
  public final LinearLayout linearLayoutDialog;

  @NonNull
  public final LinearLayout linearLayoutJoinDescription;

  @NonNull
  public final LinearLayout linearLayoutJoinNickname;

  @NonNull
  public final LinearLayout linearLayoutJoinPassword;

  @NonNull
  public final LinearLayout linearLayoutJoinPasswordConfirm;

  @NonNull
  public final LinearLayout linearLayoutJoinRoot;

  @NonNull
  public final LinearLayout linearLayoutJoinSns;

  @NonNull
  public final LinearLayout linearLayoutJoinSns2;

  @NonNull
  public final LinearLayout linearLayoutJoinSpinnerRoot;

  @NonNull
  public final LinearLayout linearLayoutJoinTermsOfUse;

  @NonNull
  public final LinearLayout linearLayoutJoinTermsOfUseAgree;

  @NonNull
  public final LinearLayout linearLayoutLoginDescription;

  @NonNull
  public final LinearLayout linearLayoutLoginPassword;

  @NonNull
  public final LinearLayout linearLayoutLoginRoot;

  @NonNull
  public final LinearLayout linearLayoutLoginSns;

  @NonNull
  public final LinearLayout linearLayoutLoginSnsRoot;

  @NonNull
  public final LinearLayout linearLayoutLoginSpinnerRoot;

  @NonNull
  public final LinearLayout linearLayoutLoginTel;

  @NonNull
  public final LinearLayout linearLayoutTabSelectButtons;

  @NonNull
  public final ScrollView loginTab;

  @NonNull
  public final RelativeLayout relativeLayoutJoinSpinnerRoot;

  @NonNull
  public final RelativeLayout relativeLayoutLoginKeepLogin;

  @NonNull
  public final RelativeLayout relativeLayoutLoginSpinnerRoot;

  /**
   * Same object as rootView. bind casts the root instead of searching for it, because
   * findChildViewById looks only among the root's descendants and would never match the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CoordinatorLayout snackbarRoot;

  /**
   * This class attaches no adapter or listener to spinnerJoinEmail or spinnerLoginEmail; it only
   * finds them, so whoever uses the binding has to set both.
   */
  @NonNull
  public final Spinner spinnerJoinEmail;

  @NonNull
  public final Spinner spinnerLoginEmail;

  @NonNull
  public final TextView textViewJoin14Agree;

  @NonNull
  public final TextView textViewJoinAgree1;

  @NonNull
  public final TextView textViewJoinAgree2;

  @NonNull
  public final TextView textViewJoinGoogleLogin;

  @NonNull
  public final TextView textViewJoinKakaotalkLogin;

  @NonNull
  public final TextView textViewJoinNaverLogin;

  @NonNull
  public final TextView textViewJoinSnsDescription;

  @NonNull
  public final TextView textViewKeepLogin;

  @NonNull
  public final TextView textViewLoginGoogleLogin;

  @NonNull
  public final TextView textViewLoginKakaotalkLogin;

  @NonNull
  public final TextView textViewLoginNaverLogin;

  @NonNull
  public final TextView textViewLoginSns;

  @NonNull
  public final TextView textViewLoginTel;

  @NonNull
  public final TextView textViewLoginTel0;

  @NonNull
  public final TextView textViewLoginTel1;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout LinearLayoutJoinId, @NonNull RelativeLayout LinearLayoutLoginId,
      @NonNull LinearLayout buttonJoin14Agree, @NonNull LinearLayout buttonJoinAgree1,
      @NonNull LinearLayout buttonJoinAgree2, @NonNull ConstraintLayout buttonJoinGoogle,
      @NonNull Button buttonJoinJoin, @NonNull ConstraintLayout buttonJoinKakao,
      @NonNull ConstraintLayout buttonJoinNaver, @NonNull Button buttonJoinPrivacyPolicy,
      @NonNull Button buttonJoinTermsOfUse, @NonNull TextView buttonLoginFindId,
      @NonNull ConstraintLayout buttonLoginGoogle, @NonNull ConstraintLayout buttonLoginKakao,
      @NonNull LinearLayout buttonLoginKeepLogin, @NonNull Button buttonLoginLogin,
      @NonNull ConstraintLayout buttonLoginNaver, @NonNull Button buttonTabJoin,
      @NonNull BoldFontTextView buttonTabLogin, @NonNull CheckBox checkBoxLoginKeepLogin,
      @NonNull CheckBox checkboxJoin14Agree, @NonNull CheckBox checkboxJoinAgree1,
      @NonNull CheckBox checkboxJoinAgree2, @NonNull ConstraintLayout constraintLayoutDialog,
      @NonNull ConstraintLayout constraintLayoutJoinId,
      @NonNull ConstraintLayout constraintLayoutLoginId, @NonNull EditText editTextJoinHost,
      @NonNull EditText editTextJoinId, @NonNull EditText editTextJoinPassword,
      @NonNull EditText editTextJoinPasswordConfirm, @NonNull EditText editTextLoginHost,
      @NonNull EditText editTextLoginId, @NonNull EditText editTextLoginPassword,
      @NonNull EditText edittextJoinNickname, @NonNull ImageButton imageButtonClose,
      @NonNull ScrollView joinTab, @NonNull LinearLayout linearLayoutDialog,
      @NonNull LinearLayout linearLayoutJoinDescription,
      @NonNull LinearLayout linearLayoutJoinNickname,
      @NonNull LinearLayout linearLayoutJoinPassword,
      @NonNull LinearLayout linearLayoutJoinPasswordConfirm,
      @NonNull LinearLayout linearLayoutJoinRoot, @NonNull LinearLayout linearLayoutJoinSns,
      @NonNull LinearLayout linearLayoutJoinSns2,
      @NonNull LinearLayout linearLayoutJoinSpinnerRoot,
      @NonNull LinearLayout linearLayoutJoinTermsOfUse,
      @NonNull LinearLayout linearLayoutJoinTermsOfUseAgree,
      @NonNull LinearLayout linearLayoutLoginDescription,
      @NonNull LinearLayout linearLayoutLoginPassword, @NonNull LinearLayout linearLayoutLoginRoot,
      @NonNull LinearLayout linearLayoutLoginSns, @NonNull LinearLayout linearLayoutLoginSnsRoot,
      @NonNull LinearLayout linearLayoutLoginSpinnerRoot,
      @NonNull LinearLayout linearLayoutLoginTel,
      @NonNull LinearLayout linearLayoutTabSelectButtons, @NonNull ScrollView loginTab,
      @NonNull RelativeLayout relativeLayoutJoinSpinnerRoot,
      @NonNull RelativeLayout relativeLayoutLoginKeepLogin,
      @NonNull RelativeLayout relativeLayoutLoginSpinnerRoot,
      @NonNull ConstraintLayout root, @NonNull CoordinatorLayout snackbarRoot,
      @NonNull Spinner spinnerJoinEmail, @NonNull Spinner spinnerLoginEmail,
      @NonNull TextView textViewJoin14Agree, @NonNull TextView textViewJoinAgree1,
      @NonNull TextView textViewJoinAgree2, @NonNull TextView textViewJoinGoogleLogin,
      @NonNull TextView textViewJoinKakaotalkLogin, @NonNull TextView textViewJoinNaverLogin,
      @NonNull TextView textViewJoinSnsDescription, @NonNull TextView textViewKeepLogin,
      @NonNull TextView textViewLoginGoogleLogin, @NonNull TextView textViewLoginKakaotalkLogin,
      @NonNull TextView textViewLoginNaverLogin, @NonNull TextView textViewLoginSns,
      @NonNull TextView textViewLoginTel, @NonNull TextView textViewLoginTel0,
      @NonNull TextView textViewLoginTel1) {
    // Plain assignments with no checks. Nullness is enforced in bind before this runs, not here.
    this.rootView = rootView;
    this.LinearLayoutJoinId = LinearLayoutJoinId;
    this.LinearLayoutLoginId = LinearLayoutLoginId;
    this.buttonJoin14Agree = buttonJoin14Agree;
    this.buttonJoinAgree1 = buttonJoinAgree1;
    this.buttonJoinAgree2 = buttonJoinAgree2;
    this.buttonJoinGoogle = buttonJoinGoogle;
    this.buttonJoinJoin = buttonJoinJoin;
    this.buttonJoinKakao = buttonJoinKakao;
    this.buttonJoinNaver = buttonJoinNaver;
    this.buttonJoinPrivacyPolicy = buttonJoinPrivacyPolicy;
    this.buttonJoinTermsOfUse = buttonJoinTermsOfUse;
    this.buttonLoginFindId = buttonLoginFindId;
    this.buttonLoginGoogle = buttonLoginGoogle;
    this.buttonLoginKakao = buttonLoginKakao;
    this.buttonLoginKeepLogin = buttonLoginKeepLogin;
    this.buttonLoginLogin = buttonLoginLogin;
    this.buttonLoginNaver = buttonLoginNaver;
    this.buttonTabJoin = buttonTabJoin;
    this.buttonTabLogin = buttonTabLogin;
    this.checkBoxLoginKeepLogin = checkBoxLoginKeepLogin;
    this.checkboxJoin14Agree = checkboxJoin14Agree;
    this.checkboxJoinAgree1 = checkboxJoinAgree1;
    this.checkboxJoinAgree2 = checkboxJoinAgree2;
    this.constraintLayoutDialog = constraintLayoutDialog;
    this.constraintLayoutJoinId = constraintLayoutJoinId;
    this.constraintLayoutLoginId = constraintLayoutLoginId;
    this.editTextJoinHost = editTextJoinHost;
    this.editTextJoinId = editTextJoinId;
    this.editTextJoinPassword = editTextJoinPassword;
    this.editTextJoinPasswordConfirm = editTextJoinPasswordConfirm;
    this.editTextLoginHost = editTextLoginHost;
    this.editTextLoginId = editTextLoginId;
    this.editTextLoginPassword = editTextLoginPassword;
    this.edittextJoinNickname = edittextJoinNickname;
    this.imageButtonClose = imageButtonClose;
    this.joinTab = joinTab;
    this.linearLayoutDialog = linearLayoutDialog;
    this.linearLayoutJoinDescription = linearLayoutJoinDescription;
    this.linearLayoutJoinNickname = linearLayoutJoinNickname;
    this.linearLayoutJoinPassword = linearLayoutJoinPassword;
    this.linearLayoutJoinPasswordConfirm = linearLayoutJoinPasswordConfirm;
    this.linearLayoutJoinRoot = linearLayoutJoinRoot;
    this.linearLayoutJoinSns = linearLayoutJoinSns;
    this.linearLayoutJoinSns2 = linearLayoutJoinSns2;
    this.linearLayoutJoinSpinnerRoot = linearLayoutJoinSpinnerRoot;
    this.linearLayoutJoinTermsOfUse = linearLayoutJoinTermsOfUse;
    this.linearLayoutJoinTermsOfUseAgree = linearLayoutJoinTermsOfUseAgree;
    this.linearLayoutLoginDescription = linearLayoutLoginDescription;
    this.linearLayoutLoginPassword = linearLayoutLoginPassword;
    this.linearLayoutLoginRoot = linearLayoutLoginRoot;
    this.linearLayoutLoginSns = linearLayoutLoginSns;
    this.linearLayoutLoginSnsRoot = linearLayoutLoginSnsRoot;
    this.linearLayoutLoginSpinnerRoot = linearLayoutLoginSpinnerRoot;
    this.linearLayoutLoginTel = linearLayoutLoginTel;
    this.linearLayoutTabSelectButtons = linearLayoutTabSelectButtons;
    this.loginTab = loginTab;
    this.relativeLayoutJoinSpinnerRoot = relativeLayoutJoinSpinnerRoot;
    this.relativeLayoutLoginKeepLogin = relativeLayoutLoginKeepLogin;
    this.relativeLayoutLoginSpinnerRoot = relativeLayoutLoginSpinnerRoot;
    this.root = root;
    this.snackbarRoot = snackbarRoot;
    this.spinnerJoinEmail = spinnerJoinEmail;
    this.spinnerLoginEmail = spinnerLoginEmail;
    this.textViewJoin14Agree = textViewJoin14Agree;
    this.textViewJoinAgree1 = textViewJoinAgree1;
    this.textViewJoinAgree2 = textViewJoinAgree2;
    this.textViewJoinGoogleLogin = textViewJoinGoogleLogin;
    this.textViewJoinKakaotalkLogin = textViewJoinKakaotalkLogin;
    this.textViewJoinNaverLogin = textViewJoinNaverLogin;
    this.textViewJoinSnsDescription = textViewJoinSnsDescription;
    this.textViewKeepLogin = textViewKeepLogin;
    this.textViewLoginGoogleLogin = textViewLoginGoogleLogin;
    this.textViewLoginKakaotalkLogin = textViewLoginKakaotalkLogin;
    this.textViewLoginNaverLogin = textViewLoginNaverLogin;
    this.textViewLoginSns = textViewLoginSns;
    this.textViewLoginTel = textViewLoginTel;
    this.textViewLoginTel0 = textViewLoginTel0;
    this.textViewLoginTel1 = textViewLoginTel1;
  }

  /**
   * Returns the top view of the inflated layout; the public root field holds the same instance.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. Because no container is given, the inflater does not resolve the
   * layout root's layout params against one, and the view is not attached anywhere.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is acceptable here only because attachToParent is false, so the three-argument
    // form skips the branch that uses parent.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, since that branch calls
   * parent.addView. If parent is given but attachToParent is false, parent only supplies layout
   * params for the root and the view stays detached.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so inflate returns the layout's own root rather than
    // parent. LayoutInflater returns the parent when it attaches, and bind needs the layout root,
    // so attaching is done by hand below instead.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, addView runs before bind. The view is therefore already inside
    // parent even if bind then throws for a missing id.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the freshly inflated tree; a layout that lacks any required id makes this call
    // throw instead of returning.
    return bind(root);
  }

  /**
   * Looks up each field's view under rootView, one id at a time in a fixed order, and builds the
   * binding only if all are found. rootView must be a ConstraintLayout holding every required id.
   * For example, if only editText_join_host is absent, the 26 lookups before it pass, that one
   * returns null, the exception names it, and the later ids are never checked.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is declared outside the labeled block so that
    // after a break it still names the view that was not found, which the code after the block
    // turns into the error message.
    int id;
    // The labeled block is the single exit for failures. Each null result breaks out, skipping the
    // remaining lookups and the return, so control reaches the throw below only when a view is
    // missing.
    missingId: {
      // The id is stored before each lookup; that order is what makes the reported name match the
      // view that failed.
      id = R.id.LinearLayout_join_id;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id. The result is assigned to the declared type without an instanceof check, so a view of
      // another type throws ClassCastException here rather than taking the missing-id path.
      RelativeLayout LinearLayoutJoinId = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutJoinId == null) {
        break missingId;
      }

      id = R.id.LinearLayout_login_id;
      RelativeLayout LinearLayoutLoginId = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutLoginId == null) {
        break missingId;
      }

      // Ids are matched exactly, including case, so button_Join_14_agree with its capital J is its
      // own R.id constant. Renaming it in the layout removes that constant and breaks this
      // reference at build time.
      id = R.id.button_Join_14_agree;
      LinearLayout buttonJoin14Agree = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoin14Agree == null) {
        break missingId;
      }

      id = R.id.button_join_agree_1;
      LinearLayout buttonJoinAgree1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinAgree1 == null) {
        break missingId;
      }

      id = R.id.button_join_agree_2;
      LinearLayout buttonJoinAgree2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinAgree2 == null) {
        break missingId;
      }

      id = R.id.button_join_google;
      ConstraintLayout buttonJoinGoogle = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinGoogle == null) {
        break missingId;
      }

      id = R.id.button_join_join;
      Button buttonJoinJoin = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinJoin == null) {
        break missingId;
      }

      id = R.id.button_join_kakao;
      ConstraintLayout buttonJoinKakao = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinKakao == null) {
        break missingId;
      }

      id = R.id.button_join_naver;
      ConstraintLayout buttonJoinNaver = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinNaver == null) {
        break missingId;
      }

      id = R.id.button_join_privacy_policy;
      Button buttonJoinPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.button_join_terms_of_use;
      Button buttonJoinTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinTermsOfUse == null) {
        break missingId;
      }

      // The view with id button_login_find_id only needs to be a TextView or any subclass of it,
      // such as Button, since Button extends TextView.
      id = R.id.button_login_find_id;
      TextView buttonLoginFindId = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginFindId == null) {
        break missingId;
      }

      id = R.id.button_login_google;
      ConstraintLayout buttonLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginGoogle == null) {
        break missingId;
      }

      id = R.id.button_login_kakao;
      ConstraintLayout buttonLoginKakao = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginKakao == null) {
        break missingId;
      }

      id = R.id.button_login_keep_login;
      LinearLayout buttonLoginKeepLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginKeepLogin == null) {
        break missingId;
      }

      id = R.id.button_login_login;
      Button buttonLoginLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginLogin == null) {
        break missingId;
      }

      id = R.id.button_login_naver;
      ConstraintLayout buttonLoginNaver = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginNaver == null) {
        break missingId;
      }

      id = R.id.button_tab_join;
      Button buttonTabJoin = ViewBindings.findChildViewById(rootView, id);
      if (buttonTabJoin == null) {
        break missingId;
      }

      // Declared as BoldFontTextView, so the layout element with id button_tab_login must be that
      // class or a subclass; otherwise the assignment throws ClassCastException.
      id = R.id.button_tab_login;
      BoldFontTextView buttonTabLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonTabLogin == null) {
        break missingId;
      }

      id = R.id.checkBox_login_keep_login;
      CheckBox checkBoxLoginKeepLogin = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxLoginKeepLogin == null) {
        break missingId;
      }

      id = R.id.checkbox_Join_14_agree;
      CheckBox checkboxJoin14Agree = ViewBindings.findChildViewById(rootView, id);
      if (checkboxJoin14Agree == null) {
        break missingId;
      }

      id = R.id.checkbox_join_agree_1;
      CheckBox checkboxJoinAgree1 = ViewBindings.findChildViewById(rootView, id);
      if (checkboxJoinAgree1 == null) {
        break missingId;
      }

      id = R.id.checkbox_join_agree_2;
      CheckBox checkboxJoinAgree2 = ViewBindings.findChildViewById(rootView, id);
      if (checkboxJoinAgree2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout_dialog;
      ConstraintLayout constraintLayoutDialog = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutDialog == null) {
        break missingId;
      }

      id = R.id.constraintLayout_join_id;
      ConstraintLayout constraintLayoutJoinId = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutJoinId == null) {
        break missingId;
      }

      id = R.id.constraintLayout_login_id;
      ConstraintLayout constraintLayoutLoginId = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutLoginId == null) {
        break missingId;
      }

      id = R.id.editText_join_host;
      EditText editTextJoinHost = ViewBindings.findChildViewById(rootView, id);
      if (editTextJoinHost == null) {
        break missingId;
      }

      id = R.id.editText_join_id;
      EditText editTextJoinId = ViewBindings.findChildViewById(rootView, id);
      if (editTextJoinId == null) {
        break missingId;
      }

      id = R.id.editText_join_password;
      EditText editTextJoinPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextJoinPassword == null) {
        break missingId;
      }

      id = R.id.editText_join_password_confirm;
      EditText editTextJoinPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editTextJoinPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.editText_login_host;
      EditText editTextLoginHost = ViewBindings.findChildViewById(rootView, id);
      if (editTextLoginHost == null) {
        break missingId;
      }

      id = R.id.editText_login_id;
      EditText editTextLoginId = ViewBindings.findChildViewById(rootView, id);
      if (editTextLoginId == null) {
        break missingId;
      }

      id = R.id.editText_login_password;
      EditText editTextLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextLoginPassword == null) {
        break missingId;
      }

      id = R.id.edittext_join_nickname;
      EditText edittextJoinNickname = ViewBindings.findChildViewById(rootView, id);
      if (edittextJoinNickname == null) {
        break missingId;
      }

      id = R.id.imageButton_close;
      ImageButton imageButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonClose == null) {
        break missingId;
      }

      // joinTab and loginTab use camel-case ids, unlike the underscore ids around them, so
      // R.id.joinTab and R.id.loginTab keep that exact spelling.
      id = R.id.joinTab;
      ScrollView joinTab = ViewBindings.findChildViewById(rootView, id);
      if (joinTab == null) {
        break missingId;
      }

      id = R.id.linearLayout_dialog;
      LinearLayout linearLayoutDialog = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDialog == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_description;
      LinearLayout linearLayoutJoinDescription = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinDescription == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_nickname;
      LinearLayout linearLayoutJoinNickname = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinNickname == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_password;
      LinearLayout linearLayoutJoinPassword = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinPassword == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_password_confirm;
      LinearLayout linearLayoutJoinPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_root;
      LinearLayout linearLayoutJoinRoot = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinRoot == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_sns;
      LinearLayout linearLayoutJoinSns = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinSns == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_sns2;
      LinearLayout linearLayoutJoinSns2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinSns2 == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_spinner_root;
      LinearLayout linearLayoutJoinSpinnerRoot = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinSpinnerRoot == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_terms_of_use;
      LinearLayout linearLayoutJoinTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinTermsOfUse == null) {
        break missingId;
      }

      id = R.id.linearLayout_join_terms_of_use_agree;
      LinearLayout linearLayoutJoinTermsOfUseAgree = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutJoinTermsOfUseAgree == null) {
        break missingId;
      }

      id = R.id.linearLayout_login_description;
      LinearLayout linearLayoutLoginDescription = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLoginDescription == null) {
        break missingId;
      }

      id = R.id.linearLayout_login_password;
      LinearLayout linearLayoutLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLoginPassword == null) {
        break missingId;
      }

      id = R.id.linearLayout_login_root;
      LinearLayout linearLayoutLoginRoot = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLoginRoot == null) {
        break missingId;
      }

      id = R.id.linearLayout_login_sns;
      LinearLayout linearLayoutLoginSns = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLoginSns == null) {
        break missingId;
      }

      id = R.id.linearLayout_login_sns_root;
      LinearLayout linearLayoutLoginSnsRoot = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLoginSnsRoot == null) {
        break missingId;
      }

      id = R.id.linearLayout_login_spinner_root;
      LinearLayout linearLayoutLoginSpinnerRoot = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLoginSpinnerRoot == null) {
        break missingId;
      }

      id = R.id.linearLayout_login_tel;
      LinearLayout linearLayoutLoginTel = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLoginTel == null) {
        break missingId;
      }

      id = R.id.linearLayout_tab_select_buttons;
      LinearLayout linearLayoutTabSelectButtons = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTabSelectButtons == null) {
        break missingId;
      }

      id = R.id.loginTab;
      ScrollView loginTab = ViewBindings.findChildViewById(rootView, id);
      if (loginTab == null) {
        break missingId;
      }

      id = R.id.relativeLayout_join_spinner_root;
      RelativeLayout relativeLayoutJoinSpinnerRoot = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutJoinSpinnerRoot == null) {
        break missingId;
      }

      id = R.id.relativeLayout_login_keep_login;
      RelativeLayout relativeLayoutLoginKeepLogin = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutLoginKeepLogin == null) {
        break missingId;
      }

      id = R.id.relativeLayout_login_spinner_root;
      RelativeLayout relativeLayoutLoginSpinnerRoot = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutLoginSpinnerRoot == null) {
        break missingId;
      }

      // Not a lookup: the root field takes rootView itself, cast to ConstraintLayout. The cast
      // comes after 59 successful lookups, so a root of the wrong type fails only once those ids
      // are all present, and it fails with a ClassCastException rather than the missing-id error.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // Lookups resume after the root cast, and each one still searches from rootView rather than
      // from a nested container. A view can therefore move within the hierarchy without changes
      // here, as long as its id and type stay the same.
      id = R.id.snackbar_root;
      CoordinatorLayout snackbarRoot = ViewBindings.findChildViewById(rootView, id);
      if (snackbarRoot == null) {
        break missingId;
      }

      id = R.id.spinner_join_email;
      Spinner spinnerJoinEmail = ViewBindings.findChildViewById(rootView, id);
      if (spinnerJoinEmail == null) {
        break missingId;
      }

      id = R.id.spinner_login_email;
      Spinner spinnerLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLoginEmail == null) {
        break missingId;
      }

      id = R.id.textView_Join_14_agree;
      TextView textViewJoin14Agree = ViewBindings.findChildViewById(rootView, id);
      if (textViewJoin14Agree == null) {
        break missingId;
      }

      id = R.id.textView_join_agree_1;
      TextView textViewJoinAgree1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewJoinAgree1 == null) {
        break missingId;
      }

      // If the layout holds two views with the same id, for example through an included layout,
      // only the first one found is bound here. The other cannot be reached through this class.
      id = R.id.textView_join_agree_2;
      TextView textViewJoinAgree2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewJoinAgree2 == null) {
        break missingId;
      }

      id = R.id.textView_join_google_login;
      TextView textViewJoinGoogleLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewJoinGoogleLogin == null) {
        break missingId;
      }

      id = R.id.textView_join_kakaotalk_login;
      TextView textViewJoinKakaotalkLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewJoinKakaotalkLogin == null) {
        break missingId;
      }

      id = R.id.textView_join_naver_login;
      TextView textViewJoinNaverLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewJoinNaverLogin == null) {
        break missingId;
      }

      id = R.id.textView_join_sns_description;
      TextView textViewJoinSnsDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewJoinSnsDescription == null) {
        break missingId;
      }

      id = R.id.textView_keep_login;
      TextView textViewKeepLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeepLogin == null) {
        break missingId;
      }

      id = R.id.textView_login_google_login;
      TextView textViewLoginGoogleLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginGoogleLogin == null) {
        break missingId;
      }

      id = R.id.textView_login_kakaotalk_login;
      TextView textViewLoginKakaotalkLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginKakaotalkLogin == null) {
        break missingId;
      }

      id = R.id.textView_login_naver_login;
      TextView textViewLoginNaverLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginNaverLogin == null) {
        break missingId;
      }

      id = R.id.textView_login_sns;
      TextView textViewLoginSns = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginSns == null) {
        break missingId;
      }

      id = R.id.textView_login_tel;
      TextView textViewLoginTel = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginTel == null) {
        break missingId;
      }

      id = R.id.textView_login_tel0;
      TextView textViewLoginTel0 = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginTel0 == null) {
        break missingId;
      }

      // Last of the 77 lookups; reaching the return below means every one of them found a view.
      id = R.id.textView_login_tel1;
      TextView textViewLoginTel1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginTel1 == null) {
        break missingId;
      }

      // Builds the binding with rootView cast again for the private rootView field and the local
      // root for the public one, so both refer to the same object. Arguments follow the
      // constructor's parameter order one for one.
      return new ActivityLoginBinding((ConstraintLayout) rootView, LinearLayoutJoinId,
          LinearLayoutLoginId, buttonJoin14Agree, buttonJoinAgree1, buttonJoinAgree2,
          buttonJoinGoogle, buttonJoinJoin, buttonJoinKakao, buttonJoinNaver,
          buttonJoinPrivacyPolicy, buttonJoinTermsOfUse, buttonLoginFindId, buttonLoginGoogle,
          buttonLoginKakao, buttonLoginKeepLogin, buttonLoginLogin, buttonLoginNaver, buttonTabJoin,
          buttonTabLogin, checkBoxLoginKeepLogin, checkboxJoin14Agree, checkboxJoinAgree1,
          checkboxJoinAgree2, constraintLayoutDialog, constraintLayoutJoinId,
          constraintLayoutLoginId, editTextJoinHost, editTextJoinId, editTextJoinPassword,
          editTextJoinPasswordConfirm, editTextLoginHost, editTextLoginId, editTextLoginPassword,
          edittextJoinNickname, imageButtonClose, joinTab, linearLayoutDialog,
          linearLayoutJoinDescription, linearLayoutJoinNickname, linearLayoutJoinPassword,
          linearLayoutJoinPasswordConfirm, linearLayoutJoinRoot, linearLayoutJoinSns,
          linearLayoutJoinSns2, linearLayoutJoinSpinnerRoot, linearLayoutJoinTermsOfUse,
          linearLayoutJoinTermsOfUseAgree, linearLayoutLoginDescription, linearLayoutLoginPassword,
          linearLayoutLoginRoot, linearLayoutLoginSns, linearLayoutLoginSnsRoot,
          linearLayoutLoginSpinnerRoot, linearLayoutLoginTel, linearLayoutTabSelectButtons,
          loginTab, relativeLayoutJoinSpinnerRoot, relativeLayoutLoginKeepLogin,
          relativeLayoutLoginSpinnerRoot, root, snackbarRoot, spinnerJoinEmail, spinnerLoginEmail,
          textViewJoin14Agree, textViewJoinAgree1, textViewJoinAgree2, textViewJoinGoogleLogin,
          textViewJoinKakaotalkLogin, textViewJoinNaverLogin, textViewJoinSnsDescription,
          textViewKeepLogin, textViewLoginGoogleLogin, textViewLoginKakaotalkLogin,
          textViewLoginNaverLogin, textViewLoginSns, textViewLoginTel, textViewLoginTel0,
          textViewLoginTel1);
    }
    // Reached only through a break, while id still holds the failing lookup's id. getResourceName
    // turns it into its package:type/entry form, for example com.cyvevik.fmav7:id/loginTab when
    // loginTab is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers of bind or inflate get an unchecked exception,
    // nothing is returned and no partial binding is left behind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
