/*
 * Shows a fullscreen dashboard whose buttons open a tab of the main screen through
 * KMDApplication.app.startMainActivity, or log out. onCreate builds the click listeners once, and
 * onStart shows the stored background bitmap, wires the shop and store buttons and calls
 * checkState. checkState enables or disables the login, card, register and account buttons from
 * the login state and connectivity. onStop detaches the listeners of all six buttons. The
 * ILoginController callbacks rerun checkState, so the buttons follow login and connectivity
 * changes while the screen is visible.
 */
package com.alverio.kathmandu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.neopixl.pixlui.components.button.Button;
import com.alverio.core.activity.AbstractActivity;
import com.alverio.core.util.AnimUtils;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.interfaces.ILoginController;

import nz.co.quavazo.R;

public class DashboardActivity extends AbstractActivity implements ILoginController{

  //---------------------------------------------------------
  // Listeners
  //---------------------------------------------------------
  private View.OnClickListener storesClickListener;
  /**
   * The listeners are created in onCreate but attached only in onStart and checkState, so a button
   * can be wired again after onStop has cleared it.
   */
  private View.OnClickListener cardsClickListener;
  private View.OnClickListener accountClickListener;
  private View.OnClickListener shopClickListener;
  private View.OnClickListener registerClickListener;
  private View.OnClickListener loginClickListener;
  private View.OnClickListener logoutClickListener;

  //---------------------------------------------------------
  // Lifecycle
  //---------------------------------------------------------
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dashboard);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getActionBar().hide();

    // The first argument of startMainActivity is a tab index in the order
    // MainActivity.getTabLabels uses (KMDApplication's SECTION_ values). A second argument of -1
    // shows the section's default fragment.
    storesClickListener = new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        KMDApplication.app.startMainActivity(KMDApplication.SECTION_STORE,-1);
      }
    };

    cardsClickListener = new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        KMDApplication.app.startMainActivity(KMDApplication.SECTION_CARD,-1);
      }
    };

    accountClickListener = new View.OnClickListener(){

      @Override
      public void onClick(View view) {
        KMDApplication.app.startMainActivity(KMDApplication.SECTION_ACCOUNT,-1);
      }
    };

    shopClickListener = new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        KMDApplication.app.startMainActivity(KMDApplication.SECTION_SHOP,-1);
      }
    };

    registerClickListener = new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        // Opens the account tab with the register fragment forced instead of the default, the
        // same pair that MainActivity.requestRegisterPage uses.
        KMDApplication.app.startMainActivity(KMDApplication.SECTION_ACCOUNT,KMDApplication.FRAG_REGISTER);
      }
    };

    loginClickListener = new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        // Opens the account tab with the login fragment forced; getAccountSectionFragCoupler
        // treats it as the login request.
        KMDApplication.app.startMainActivity(KMDApplication.SECTION_ACCOUNT,KMDApplication.FRAG_LOGIN_ACCOUNT);
      }
    };

    logoutClickListener = new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        KMDApplication.app.logout();
      }
    };
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The animation starts once the window is attached, after onCreate and onStart, so the button
    // container already exists in the layout.
    animateIn();
  }

  private void animateIn(){
    // Converts a height of 333 density-independent pixels to screen pixels; for example, a density
    // of 2.0 gives 666 px as the target height.
    float buttonContainer_origHeight = 333 * getResources().getDisplayMetrics().density;
    View buttonContainer = findViewById(R.id.button_container);
    // Grows the container from zero to the computed height; the listener's callbacks are empty, so
    // nothing runs when the animation starts, repeats or ends.
    AnimUtils.resizeViewHeight(buttonContainer,0,buttonContainer_origHeight,800,new AccelerateDecelerateInterpolator()
            ,1000, new Animation.AnimationListener() {
              @Override
              public void onAnimationStart(Animation animation) {}

              @Override
              public void onAnimationEnd(Animation animation) {}

              @Override
              public void onAnimationRepeat(Animation animation) {}
            });
  }

  //---------------------------------------------------------
  // Attaching Listeners
  //---------------------------------------------------------
  @Override
  public void onStart() {
    super.onStart();

    //Set Background Image
    Bitmap backgroundImage = KMDApplication.app.dataStore.backgroundImage;
    if (backgroundImage != null){
      ImageView background = (ImageView) findViewById(R.id.background);
      Log.v("KMD","Using background image in Dashboard");
      background.setImageBitmap(backgroundImage);
    }else{
      Log.v("KMD","NOT using background image in Dashboard");
    }

    findViewById(R.id.shops).setOnClickListener(shopClickListener);
    findViewById(R.id.stores).setOnClickListener(storesClickListener);
    checkState();
  }

  private void checkState(){
    boolean isLoggedIn = KMDApplication.app.authManager.isLoggedIn();
    boolean hasInternet = KMDApplication.app.hasInternetConnection();

    //---Login/Logout Button---//
    Button login = ((Button) findViewById(R.id.login));
    // The label shows logout whenever the user is logged in, even when offline; only the enabled
    // state depends on connectivity.
    if (isLoggedIn){
      login.setText(R.string.button_logout_activity_home);
    }else{
      login.setText(R.string.button_login_activity_home);
    }

    //Check connectivity
    if (!hasInternet){
      // Going offline only disables the button and leaves its current listener unchanged.
      login.setEnabled(false);
    }else{
      login.setEnabled(true);

      // The listener is chosen again on each call, so a login change swaps login for logout
      // without rebuilding anything.
      if (isLoggedIn){
        login.setOnClickListener(logoutClickListener);
      }else{
        login.setOnClickListener(loginClickListener);
      }
    }

    //---Card Button---//
    Button card = ((Button) findViewById(R.id.card));
    // This condition reduces to isLoggedIn || hasInternet: the card button is disabled only when
    // the user is logged out and offline.
    if ((!isLoggedIn && hasInternet)
        || isLoggedIn){
      //allow for offline card information
      card.setOnClickListener(cardsClickListener);
      card.setEnabled(true);
    }else{
      card.setEnabled(false);
    }

    //---Register Button---//
    Button register = ((Button) findViewById(R.id.register));
    // Register is enabled only when the user is logged out and online.
    if (!isLoggedIn && hasInternet){
      register.setOnClickListener(registerClickListener);
      register.setEnabled(true);
    }else{
      register.setEnabled(false);
    }

    //---Account Button---//
    Button account = ((Button) findViewById(R.id.account));
    // The account button depends only on connectivity, not on the login state.
    if (hasInternet){
      account.setOnClickListener(accountClickListener);
      account.setEnabled(true);
    }else{
      account.setEnabled(false);
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    // Because checkState attaches a listener only when it enables a button, a button left disabled
    // after onStart keeps the null listener set here.
    findViewById(R.id.account).setOnClickListener(null);
    findViewById(R.id.card).setOnClickListener(null);
    findViewById(R.id.login).setOnClickListener(null);
    findViewById(R.id.register).setOnClickListener(null);
    findViewById(R.id.shops).setOnClickListener(null);
    findViewById(R.id.stores).setOnClickListener(null);
  }

  //---------------------------------------------------------
  // Interface Implementations
  //---------------------------------------------------------
  @Override
  public void onInternetConnectionChange(boolean hasInternet) {
    // The argument is not used; checkState reads connectivity again itself.
    checkState();
  }

  @Override
  public void onLoginStateChange() {
    checkState();
  }
}
