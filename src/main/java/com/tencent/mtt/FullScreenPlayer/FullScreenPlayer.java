/*
 * Runs a web page as a full-screen module inside a dialog supplied by the framework. init stores
 * the context and framework and creates the handler; setup then reads the args Bundle, picks a
 * style, creates the dialog and stacks the web content, an optional status bar and an optional
 * foot bar in the dialog's container. Status-bar callbacks toggle a floating menu that hides
 * itself after 10 s and starts a background download of the share image. A share request draws
 * that image, waits for it through the pendingCallback/pendingBitmap pair released by handler
 * message 2, or falls back to a page snapshot. Background work reports back through PlayerHandler
 * messages, and close tears everything down once.
 */
package com.tencent.mtt.FullScreenPlayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.common.threadpool.BrowserExecutorSupplier;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.SignatureUtil;
import com.tencent.mtt.fullscreenframework.FullscreenFrameworkStyle;
import com.tencent.mtt.fullscreenframework.FullscreenFrameworkStyleFactory;
import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkInterface;
import com.tencent.mtt.fullscreenframework.interfaces.IFrameworkStyle;
import com.tencent.mtt.fullscreenframework.interfaces.IFullscreenDialogInterface;
import com.tencent.mtt.fullscreenframework.interfaces.IModuleEventListener;
import com.tencent.mtt.fullscreenframework.interfaces.IThirdModuleInterface;
import com.tencent.mtt.fullscreenframework.share.IShareHolder;
import com.tencent.mtt.fullscreenframework.share.ShareView;
import com.tencent.mtt.fullscreenframework.utils.ShareImageFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenPlayer implements FullScreenStatusBar.StatusBarEventCallback,
                                                                IThirdModuleInterface,
                                                                IShareHolder
{
		
  
  /**
   * Page loaded when the args carry no url or an empty one.
   */
  public static final String MINIQB_HOME_PAGE_URL = "http://res.example/player/redirect.html";
  
  
  private Context context;      //外部传递进来的context
  private IFrameworkInterface frameworkInterface;    //内置Framework提供的接口
  private IFullscreenDialogInterface dialog;    //Framework提供的dialog
  private ViewGroup container;    //dialog的containner
  private FullScreenContent content;  //webview 
  private FullScreenStatusBar statusBar;   //内置statusbar
  private FullScreenMenu menu; // 悬浮菜单
  /**
   * True while the menu is visible; onShowMenuEvent uses it to toggle the menu, and the
   * back-gesture listener checks it to close the menu before anything else.
   */
  private boolean menuShowing;
  private IFrameworkStyle frameworkStyle; //当前dialog的风格
  private String saveDirectory;
  /**
   * Set from shareinfo in setup; while it is null, onShowShareView takes the external-app or
   * ShareView path instead of the bitmap path.
   */
  private String imageUrl = null;// for bitmap share
  private boolean qrCodeEnabled;
  /**
   * Only set when shareinfo gives both w and h above 10; otherwise qrCodeEnabled is turned back
   * off.
   */
  private Rect qrCodeRect;
  /**
   * Share image filled by loadImage on a background thread and read by getShareBitmap,
   * drawPendingShare and the share task.
   */
  private Bitmap pageBitmap;
  /**
   * Reset and read under the player's monitor; while it is true, getShareBitmap parks the request
   * instead of taking a snapshot.
   */
  private boolean imageLoading = false;
  /**
   * Parked share callback and its target bitmap, consumed and cleared by drawPendingShare when
   * message 2 arrives.
   */
  private Runnable pendingCallback = null;
  private Bitmap pendingBitmap = null;
  /**
   * Makes close run once, since the back button, the framework exit event and onBackEvent can all
   * reach it.
   */
  private boolean closed = false;
  private boolean highPerformance = false;
  private ShareView shareView;
  
  
  private Handler handler = null;
  /**
   * Holds the player only through a WeakReference, so queued messages such as the delayed menu
   * hide do not keep it reachable. Message 0 hides the menu, 1 shows the save result with arg1 1
   * meaning success, 2 ends an image load, and 3 shows a share failure toast.
   */
  private static class PlayerHandler extends Handler
  {
    private final WeakReference<FullScreenPlayer> playerRef;
    
    public PlayerHandler(FullScreenPlayer player)
    {
      super();
      playerRef = new WeakReference<FullScreenPlayer>(player);
    }
    
    @Override
    public void handleMessage(Message msg)
    {
      // The player may already be collected; the message is dropped then.
      FullScreenPlayer player = playerRef.get();
      if (player == null) {
        return;
      }
      switch (msg.what) 
      {
         case 0:
         {
           player.onHideMenuEvent();
         }  
         break;
            
         case 1:
        {
          // Any other arg1, including the 0 that savePageToSdcard sends when no SD card directory
          // exists, shows the failure toast.
          if (msg.arg1 == 1) {
            Toast.makeText(player.context,"保存页面成功", Toast.LENGTH_SHORT)
            .show();
          }
          else {
            Toast.makeText(player.context,"保存页面失败", Toast.LENGTH_SHORT)
            .show();
          }
        }
          break;
          
         case 2:
         {
           // A load started only by opening the menu ends here with nothing to do; drawing happens
           // only when a share request is parked.
           if (player.pendingCallback != null) {
             player.drawPendingShare();
           }
         } 
           break;
           
         case 3:
          {
            Toast.makeText(player.context, "分享失败", Toast.LENGTH_SHORT).show();
          }
            break;
            
         default:
            break;
      }
    }

 };


  @Override
  public void onBackEvent() {
     close();
  }

  @Override
  public void onHideMenuEvent() {
    // The menu is removed from the container rather than hidden, so the next show builds a fresh
    // one.
    if (menu != null)
    {
      container.removeView(menu);
      menu = null;
      menuShowing = false;
    }
  }

  @Override
  public void onShowMenuEvent() {

    // Built lazily; the holder routes hide, share and URL loads from the menu back to this player
    // and its content.
    if (menu == null) {
      menu = new FullScreenMenu(context, this, new FullScreenMenu.MenuEventHolder() {

        @Override
        public void onHideEvent() {
          onHideMenuEvent();
        }

        @Override
        public void showShareView() {
          onShowShareView();
        }

        @Override
        public void loadUrl(String url){
          
          if(content != null){
            content.loadUrl(url);
          }
        }

      }, frameworkStyle.statusBarStyle().menuStyle());
      FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                    FrameLayout.LayoutParams.MATCH_PARENT);
      container.addView(menu, param);
    }
    // A second press on the menu button hides the menu. On show, any earlier pending hide is
    // removed first, so the 10 s timer restarts instead of an older timer closing the menu early;
    // the share image is prefetched at the same time.
    if (!menuShowing) {
      menu.setVisibility(View.VISIBLE);
      menuShowing = true;
      handler.removeMessages(0);
      handler.sendEmptyMessageDelayed(0, 10000);
      loadImage();
      
    } else {
      onHideMenuEvent();
    }

  }

  @Override
  public FrameLayout getRootView() {
     return (FrameLayout) container;
  }
  
  /**
   * Returns 0 on success, 1 for null args, -2 for unparseable shareinfo, -3 for an unparseable
   * string style, -4 when no dialog is created and -5 when the dialog has no container. Example:
   * shareinfo {"qrcode":true,"x":5,"y":5,"w":100,"h":100} gives qrCodeRect (5,5,105,105), while w
   * 8 turns the QR code off.
   */
  private int setup(Bundle args) {
    
    if (null == args) {
      return 1;
    }
    String shareinfo = args.getString("shareinfo");
    Object style = args.get("style");

    String url = args.getString("url");
    if (TextUtils.isEmpty(url)) {
      url = MINIQB_HOME_PAGE_URL;
    }

    if (shareinfo != null) {
      try {
        JSONObject jobj = new JSONObject(shareinfo);
        // A shareinfo without url still gets the default, so any parsed shareinfo enables the
        // bitmap share path.
        imageUrl = jobj.optString("url", "http://res.example/image/share.png");
        qrCodeEnabled = jobj.optBoolean("qrcode", false);
        if (qrCodeEnabled) {
          int x = jobj.optInt("x", 0);
          int y = jobj.optInt("y", 0);
          int w = jobj.optInt("w", 0);
          int h = jobj.optInt("h", 0);
          if((w > 10) && (h > 10)) {
            qrCodeRect = new Rect(x, y, x + w, y + h);
          }
          else {
            qrCodeEnabled = false;
          }
        }
      } catch (JSONException e) {
        return -2;
      }
    }
    
    
    // getBoolean yields false when the key is absent.
    highPerformance = args.getBoolean("highPerformanceRendering");
    
    // The style may arrive as a ready IFrameworkStyle or as JSON text for the factory; anything
    // else, including no style, gets a full-screen default with no foot bar.
    IFrameworkStyle styleObj = null;
    if (style instanceof IFrameworkStyle) {
      styleObj = (IFrameworkStyle)style;
    }
    else if (style instanceof String) {
      try {
        JSONObject jsObj = new JSONObject((String)style);
        styleObj = FullscreenFrameworkStyleFactory.generateStyle(jsObj);
      } catch (JSONException e) {
        return -3;
      }
    }
    else {
      // create a default style 
      FullscreenFrameworkStyle defaultStyle = new FullscreenFrameworkStyle();
      defaultStyle.setFootBar(null);
      defaultStyle.setFullScreen(true);
      // The default bar is transparent, 80 high, untitled, with a back button and a menu; its menu
      // is an 80x80 black icon with 200x80 dark-gray items in white text of size 20.
      defaultStyle.setStatusBar(new IFrameworkStyle.IStatusBarStyle()
          {
        private IFrameworkStyle.IMenuStyle menuStyleHolder = new IFrameworkStyle.IMenuStyle()
                              {
        
        public int width(){return 80;}
        public int height(){return 80;}
        public Drawable background(){return null;}
        public Drawable menuIcon(){
          return new ColorDrawable(Color.BLACK);
        }
        public String partnerItemAction(){ return null; }
        public int itemHeight() {return 80;}
        public int itemWidth() {return 200;}
        public Drawable itemBackground() {
          return new ColorDrawable(Color.DKGRAY);
        }
        public int textSize() { return 20;}
        public int textColor(){
          return Color.WHITE;
        }
        public Animation showAnimation() {
          return null;
        }
        public Animation exitAnimation() {
          return null;
        }
                              };
      @Override
      public boolean hasTitle() {
        return false;
      }
      @Override
      public int height() {
        return 80;
      }
      @Override
      public Drawable backIcon(){
        return null;
      }
      @Override
      public Drawable background() {
        return new ColorDrawable(Color.TRANSPARENT);
      }
      @Override
      public String title() {
        return null;
      }
      @Override
      public int titleColor(){
        return Color.BLACK;
      }
      @Override
      public boolean hasBackBtn() {
        return true;
      }
      @Override
      public boolean hasMenu() {
        return true;
      }
      @Override
      public IFrameworkStyle.IMenuStyle menuStyle(){
        return menuStyleHolder;
      }
          });
      styleObj = defaultStyle;
    }
    
    boolean hasStatusBar = false;
    boolean hasFootBar = false;
    boolean fullScreen = false;
    
    // If the factory returns null, there is no status bar, foot bar or full-screen mode, and
    // frameworkStyle stays unset.
    if (styleObj != null) {
      hasStatusBar = styleObj.hasStatusBar();
      fullScreen = styleObj.isFullScreen();
      hasFootBar = styleObj.hasFootBar();
      frameworkStyle = styleObj;
    }

    // Flag value 0 asks the framework for a plain dialog.
    int dialogStyle = 0;
    if (fullScreen) {
      dialogStyle = IFullscreenDialogInterface.FEATURE_FULLSCREEN | IFullscreenDialogInterface.FEATURE_NO_TITLE;
    }
    dialog = frameworkInterface.createDialog(context, dialogStyle);
    if (dialog == null)  {
      return -4;
    }
    container = dialog.getContain();
    if (container == null) {
      return -5;
    }
    
    //for back gesture event
    dialog.setModuleEventListener(new IModuleEventListener(){

      // Back closes the topmost layer first: the menu, then the share view, then the web content's
      // own back handling. Only when there is no content does it return false and leave back to
      // the framework.
      @Override
      public boolean onBackEvent() {
        boolean intercept = true;
        if(menuShowing){
          onHideMenuEvent();
        }
        else if(shareView != null && shareView.isShowing()){
          shareView.dismiss(getRootView(), true);
        }
        else if(content != null){
           intercept  =  content.onBackEvent();
        }
        else {
           intercept = false;
        }
        
        return intercept;
      }

      @Override
      public boolean onExit() {
        close();
        return true;
      }

      @Override
      public void onPause() {        
      }

      @Override
      public void onResume() {
      }});
    
    
    // The order of addView sets stacking: the content frame goes first, the status bar and foot
    // bar are drawn over it, and the menu added later by onShowMenuEvent goes on top.
    container.setBackgroundColor(Color.WHITE);
    FrameLayout mainFrame = new FrameLayout(context);
    FrameLayout.LayoutParams mainParam = new FrameLayout.LayoutParams
                                         (FrameLayout.LayoutParams.MATCH_PARENT,
                                         FrameLayout.LayoutParams.MATCH_PARENT);
    container.addView(mainFrame, mainParam);
    
    content = new FullScreenContent(context, null,highPerformance);
    LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                           LinearLayout.LayoutParams.MATCH_PARENT );

    mainFrame.addView(content, contentParam);
    // Loading starts before the bars are attached.
    content.loadUrl(url);

    if (hasStatusBar) 
    {
      statusBar = new FullScreenStatusBar(context, styleObj.statusBarStyle(), this);
      FrameLayout.LayoutParams statusBarParam = new FrameLayout.LayoutParams
                                                (FrameLayout.LayoutParams.MATCH_PARENT,
                                                 FrameLayout.LayoutParams.WRAP_CONTENT);
      container.addView(statusBar, statusBarParam);
    }

    // The foot bar takes its height from its style and is anchored to the bottom of the container.
    if (hasFootBar && styleObj.footBarStyle() != null)
    {
      container.addView(new FullScreenFootBar(context, styleObj.footBarStyle()), new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, styleObj.footBarStyle().height(), Gravity.BOTTOM));
    }

    return 0;
  }

  /**
   * Fetches only when there is no usable bitmap and a URL is set. The download runs off the
   * handler thread with a 5 s read timeout, and its end, success or failure, posts message 2.
   */
  private void loadImage() {
    // A recycled bitmap counts as missing, so it is downloaded again.
    if ((pageBitmap == null || pageBitmap.isRecycled()) && (!TextUtils.isEmpty(imageUrl))) {
      imageLoading = true;
      BrowserExecutorSupplier.postForBackgroundTasks(new BrowserExecutorSupplier.BackgroundRunable(){

        @Override
        public void doRun() {
          try {
            URL url = new URL(imageUrl);
            HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setReadTimeout(5000);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            try (InputStream rawInput = httpConn.getInputStream()) {
              pageBitmap = BitmapFactory.decodeStream(rawInput);
            }
            httpConn.disconnect(); 
            // Cleared under the same lock getShareBitmap uses to park a request, and message 2 is
            // sent only afterwards, so a request parked before this point is released by
            // drawPendingShare.
            synchronized (FullScreenPlayer.this) {
              imageLoading = false;
            }
            handler.obtainMessage(2).sendToTarget();
          } catch (Throwable e1) {
            pageBitmap = null;
            e1.printStackTrace();
            // A failed download also ends loading, so a waiting share request runs and fails.
            synchronized (FullScreenPlayer.this) {
              imageLoading = false;
            }
            handler.obtainMessage(2).sendToTarget();
          }          
        }});
    }
  }
  
  /**
   * Scales the whole downloaded image onto the parked bitmap; for example, a 400x300 image drawn
   * onto a 200x150 bitmap halves both sides. The callback runs even when nothing was drawn, and
   * the parked pair is then cleared so a later message 2 does nothing.
   */
  private void drawPendingShare() {
    if ((pageBitmap != null) && (pendingBitmap != null)) {
      Canvas canvas = new Canvas(pendingBitmap);
      Rect src = new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
      Rect dst = new Rect(0, 0, pendingBitmap.getWidth(), pendingBitmap.getHeight());
      canvas.drawBitmap(pageBitmap, src, dst, null);
    }
    
    if (pendingCallback != null) {
      pendingCallback.run();
    }
    pendingCallback = null;
    pendingBitmap = null;
  }
  
  /**
   * The menu and share view are taken off the container before the content is destroyed and the
   * dialog dismissed; the framework is told last.
   */
  @Override
  public void close() {
    if (closed) {
      return;
    }
    closed = true;
    
    if (menu != null) {
      //remove menu
      onHideMenuEvent();
    }
    
    if (shareView != null && shareView.isShowing()) {
      // remove share view
      shareView.dismiss(getRootView(), true);
    }
    
    if (content != null ) {
      content.destroy();
    }
    
    if (dialog != null) {
      dialog.dismiss();
    }
    
    if (frameworkInterface != null) {
     frameworkInterface.doClose(this);
    }
  }

  @Override
  public int getAPIVersion() {
    return 1;
  }

  @Override
  public String getModuleName() {
    return "fullscreen player";
  }

  @Override
  public int getModuleType() {
    return FRAME_TYPE_FULLSCREEN_PAGE;
  }
  
  /**
   * Has three outcomes: with an image present, draw it if a bitmap was given and run the callback
   * at once; while a download is in flight, park the request; otherwise capture a snapshot of the
   * page. onShowShareView passes a null bitmap and reads pageBitmap itself.
   */
  @Override
  public void getShareBitmap(Bitmap bitmap, Runnable callback) {
    if (callback == null) {
      return;
    }
    if (pageBitmap != null) {
      if (bitmap != null) {
        Canvas canvas = new Canvas(bitmap);
        Rect src = new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
        Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(pageBitmap, src, dst, null);
        }
      callback.run();
      return;
    }
    
    synchronized(this) {
      pendingCallback = callback;
      pendingBitmap = bitmap;
      if (imageLoading) {
        return;
      }
    }
    // Not loading and no image: unpark the request and hand the bitmap and callback to the content
    // snapshot.
    pendingCallback = null;
    pendingBitmap = null;
    
    content.captureSnapshot(bitmap, callback);
  }

  @Override
  public String getShareContent() {
    return content.getUrl();
  }

  @Override
  public String getTitle() {
    return content.getTitle();
  }

  @Override
  public String getUrl() {
    return content.getUrl();
  }

  @Override
  public void hide() {
    if (dialog != null) {
      dialog.hide();
    }
  }

  @Override
  public int init(Context context, IFrameworkInterface frameworkInterface, Bundle args) {
    if ((context == null) || (frameworkInterface == null) || (args == null)) {
      return -1;
    }
    this.context = context;
    this.frameworkInterface = frameworkInterface;
    handler = new PlayerHandler(this);
    return setup(args);
  }


  @Override
  public Object onMiscCallBack(String url, Bundle args) {
    return null;
  }

  
  /**
   * Without imageUrl, opens a share page in the external browser package through a VIEW intent
   * when that package is installed, or else shows the in-module ShareView. With imageUrl, waits
   * for the share image through getShareBitmap and builds the shared image off the UI thread.
   */
  public void onShowShareView() {
    if (imageUrl == null) {

      // mtt qb exist?
      if (SignatureUtil.getInstalledPKGInfo("com.tencent.mtt", context, 0) != null) {
        // use qb to share...
        Intent intent = new Intent();
        intent.setData(Uri.parse("mttbrowser://url=qb://share"));
        intent.setAction("android.intent.action.VIEW");
        intent.setPackage("com.tencent.mtt");
        intent.putExtra("title", getTitle());// 分享的标题
        intent.putExtra("url", getShareContent());
        intent.putExtra("sharePicUrl", "http://res.example/image/videoshare.png");
        try {
          context.startActivity(intent);
        } catch (Throwable e) {
          e.printStackTrace();
        }
        return;
      }
      
      // old style share
      shareView = new ShareView(context,this);
      // Kept in a field so that back, close and shareDone can dismiss it.
      shareView.show();
    }
    else {
      try {
        getShareBitmap(null, new Runnable(){

          @Override
          public void run() {
            BrowserExecutorSupplier.postForBackgroundTasks(new BrowserExecutorSupplier.BackgroundRunable(){

              @Override
              public void doRun() {
                int result;
                try {
                  if (pageBitmap != null) {
                    // The QR variant is used only when setup accepted a rectangle; a missing
                    // image, an exception or a non-zero result from either factory call posts
                    // message 3.
                    if (qrCodeEnabled && qrCodeRect != null) {
                      result = ShareImageFactory.doShareImageWithUrl(context,
                                               getUrl(), "", getTitle(),
                               pageBitmap, qrCodeRect);
                     }
                    else {
                      result = ShareImageFactory.doShareImage(context, 
                                                getTitle(), getShareContent(), pageBitmap);
                    }
                  }
                  else {
                    result = -1;
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  result = -1;
                }
                if (result != 0) {
                  handler.obtainMessage(3).sendToTarget();
                }
              }});

          }});
      } catch (Exception e) {
        e.printStackTrace();
        // The failure toast is shown on the handler's thread even when this path runs elsewhere.
        handler.obtainMessage(3).sendToTarget();
      }
    }
  }
  
  

  @Override
  public void savePageToSdcard() {
    // The directory is computed once and cached: SD card root, then an app folder, then a
    // saved-pages folder. A missing SD card directory reports failure at once through message 1
    // with arg1 0.
    if (saveDirectory == null) {
      File dir = FileUtils.getSDcardDir(context);
      if (dir == null) {
        handler.obtainMessage(1, 0, 0).sendToTarget();
        return;
      }
      saveDirectory = dir.getAbsolutePath() + File.separator + "QQBrowser" +  File.separator +  "网页保存";
      File fulldir = new File(saveDirectory);
      if (!fulldir.exists()) {
        fulldir.mkdirs();
      }
    }
    // savePageOffline receives a what=1 message, and its arg1 decides which toast PlayerHandler
    // shows.
    content.savePageOffline(saveDirectory, handler.obtainMessage(1));
  }

  @Override
  public void shareDone() {
    // The reference is dropped after dismissal, so later back events and close skip the share
    // view.
    if (shareView != null && shareView.isShowing()) {
      shareView.dismiss(getRootView(), false);
      shareView = null;
    }
  }

  @Override
  public void show() {
    if (dialog != null) {
      dialog.show();
    }
  }




}
