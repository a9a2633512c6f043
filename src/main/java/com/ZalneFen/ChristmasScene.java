/*
 * Runs an Android live wallpaper that draws a layered winter village with OpenGL ES 1.x. The
 * layers are a background, a flying Santa, the village image, six wandering villagers, two trees,
 * a snowman and falling snow. MyEngine copies SharedPreferences into fields of the service and
 * turns launcher scroll offsets into a scene offset. MyRenderer decodes bitmaps and builds quads
 * in its constructor, uploads textures in the first onSurfaceCreated, then on each onDrawFrame
 * advances motion in updatePhysics and paints the layers back to front in drawFrame. Preference
 * handling and frame drawing both hold drawLock, so a settings change never lands halfway through
 * a frame.
 */
package com.ZalneFen;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;

import ci.Animation.AnimationState;
import ci.Animation.Frame;
import ci.Animation.FrameAnimation;
import ci.Animation.FrameAnimationMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 *	GL Christmas Scene - Main class that controls and generates the Live WallPaper
 */

public class ChristmasScene extends GLWallpaperService {

	private static final String TAG = "CashService";

	/**
	 * Name of the private preferences file that MyEngine opens and listens to.
	 */
	public static final String SHARED_PREF_NAME = "cashSettings";
	/**
	 * Fair semaphore with a single permit. onDrawFrame and onSharedPreferenceChanged each hold it
	 * for their whole body, so scene fields change either between frames or not at all.
	 */
	public final Semaphore drawLock = new Semaphore(1, true);

	private SharedPreferences mPrefs;

	public static int MINSNOWFLAKES= 30;
	/**
	 * Size of the snowFlakes slot array allocated by initSnowArray. numSnowFlakes must not exceed
	 * it, because the update, draw and findASpot loops index up to numSnowFlakes.
	 */
	public static int MAXSNOWFLAKES = 100;

	// frame images
	private Bitmap backgroundlayer0 = null;
	private Bitmap backgroundlayer1 = null;
	/**
	 * Decoded bitmaps are kept on the service rather than the renderer. The null checks in
	 * MyRenderer's constructor therefore skip decoding when a later engine builds a new renderer.
	 * onSurfaceCreated uploads these bitmaps as textures.
	 */
	private Bitmap tree1Frame1 = null;
	private Bitmap tree1Frame2 = null;
	private Bitmap nonxmastree1Frame1 = null;
	private Bitmap nonxmastree2Frame1 = null;
	private Bitmap tree2Frame1 = null;
	private Bitmap tree2Frame2 = null;
	private Bitmap tree2Frame3 = null;
	private Bitmap santaFrame1 = null;
	private Bitmap santaFrame2 = null;
	private Bitmap santaFrame3 = null;
	private Bitmap santaFrame4 = null;
	/**
	 * Five frames each for villagers 1 to 6, decoded from the drawable resources of the same
	 * names.
	 */
	private Bitmap v1f1 = null;
	private Bitmap v1f2 = null;
	private Bitmap v1f3 = null;
	private Bitmap v1f4 = null;
	private Bitmap v1f5 = null;
	private Bitmap v2f1 = null;
	private Bitmap v2f2 = null;
	private Bitmap v2f3 = null;
	private Bitmap v2f4 = null;
	private Bitmap v2f5 = null;
	private Bitmap v3f1 = null;
	private Bitmap v3f2 = null;
	private Bitmap v3f3 = null;
	private Bitmap v3f4 = null;
	private Bitmap v3f5 = null;
	private Bitmap v4f1 = null;
	private Bitmap v4f2 = null;
	private Bitmap v4f3 = null;
	private Bitmap v4f4 = null;
	private Bitmap v4f5 = null;
	private Bitmap v5f1 = null;
	private Bitmap v5f2 = null;
	private Bitmap v5f3 = null;
	private Bitmap v5f4 = null;
	private Bitmap v5f5 = null;
	private Bitmap v6f1 = null;
	private Bitmap v6f2 = null;
	private Bitmap v6f3 = null;
	private Bitmap v6f4 = null;
	private Bitmap v6f5 = null;
	private Bitmap snowManFrame1 = null;
	private Bitmap snowManFrame2 = null;
	private Bitmap snowManFrame3 = null;
	private boolean mEnableChristmas = true; //Whether Christmas is enabled or not
	private boolean mEnableChristmasSurprise = false;
	/**
	 * Starts false and is set false on every preference load. While it stays false, the Santa
	 * branches of drawFrame and the gathering branch of each updateVillager method are skipped.
	 */
	private boolean mDrawSanta = false;
	/**
	 * Draw flags hide a layer in drawFrame. Animate flags start or stop that layer's frame
	 * animation. All of them are refreshed from preferences.
	 */
	private boolean mDrawSnowman = true;
	private boolean mDrawVillagers = true;
	private boolean mDrawTree1 = true;
	private boolean mDrawTree2 = true;
	private boolean mAnimateSnowman = true;
	private boolean mAnimateTree1 = true;
	private boolean mAnimateTree2 = true;
	/**
	 * Snowman quad size in scene pixels, its position as a fraction of the doubled scene width,
	 * and its per-frame duration in milliseconds.
	 */
	private float mSnowManHeight = 256;
	private float mSnowManWidth = 256;
	private float mSnowManPositionPercentage=.75f;
	private long mSnowManDuration = 250;
	/**
	 * Index order comes from initBackgrounds: 0 is the far background, 1 the Christmas village, 2
	 * the Christmas day image and 3 the non-Christmas village.
	 */
	private BitmapDrawable[] backgrounds = null;
	/**
	 * Ten flake bitmaps. A flake's snowType indexes both this array and the renderer's flakes
	 * quads.
	 */
	private BitmapDrawable[] snowImages = null;
	/**
	 * Used as the GL clear color. drawFrame divides each 0 to 255 channel by 255.
	 */
	private int backgroundColor = 0xffffffff; // White
	private boolean useBackgroundImage = true;
	/**
	 * Horizontal scene offset in pixels, set by onOffsetsChanged. drawFrame multiplies it by a
	 * per-layer factor to get the parallax shift.
	 */
	private float mOffset;
	/**
	 * Launcher page step as last reported, or 0.25 when the launcher reports no paging.
	 */
	private float mStep;
	/**
	 * Ratio of the scene's hidden width to the screen width, (mSceneWidth - mWidth) / mWidth.
	 */
	private float mScaleSceneToScreen;
	private int imageNum = -1;
	private String userBackgroundImage = null;
	/**
	 * Surface size in pixels. These defaults hold until onSurfaceChanged reports the real size.
	 */
	private int mWidth = 480;
	private int mHeight = 800;
	/**
	 * Time in milliseconds of the previous updatePhysics call. 0 marks the first call, which then
	 * sees an elapsed time of 0.
	 */
	private long lastTime = 0;
	SharedPreferences mSharedPreferences = null;
	int numBubbles = 10;
	/**
	 * Multiplier on flake fall speed, set to the snow_speed preference divided by 2.
	 */
	private float mSpeed = 1.0f;
	/**
	 * Scale applied to every flake quad, set to the snow_size preference divided by 3.
	 */
	private float mFlakeSize = 1.0f;
	/**
	 * Scene size in pixels. Background quads span 1527 × 1024, and Santa and the villagers choose
	 * destinations within this width.
	 */
	private int mSceneWidth = 1527;
	private int mSceneHeight = 1024;
	private int mOrigSceneHeight = 396;
	/**
	 * Evaluates to 1024 / 396 ≈ 2.586 when the object is created.
	 */
	private float screenFactor = (float)mSceneHeight/mOrigSceneHeight;
	/**
	 * Number of flake slots that are updated, drawn and searched. It defaults to 100 and is
	 * replaced by the snow_count preference.
	 */
	private int numSnowFlakes = 100;
	/**
	 * Count of live flakes. Spawning adds one, and recycling or a lowered count subtracts one. New
	 * flakes spawn only while this is below numSnowFlakes.
	 */
	private int snowFlakesInPlay = 0;
	/**
	 * Allocated lazily by initSnowArray on the first updatePhysics call.
	 */
	private SnowFlake[] snowFlakes= null;
	/**
	 * Parallax multipliers applied to mOffset. The background moves at half the offset and the
	 * village at the full offset. drawFrame doubles the village shift inline for the trees and the
	 * snowman.
	 */
	private final float backgroundScaleFactor = 0.5f;
	private final float villageScaleFactor = 1.0f;
	private final float foreGroundScaleFactor = 2.0f;
	/**
	 * Tree 1 quad is half its listed size: 243.75 × 308.75 scene pixels.
	 */
	private final float mTree1Width = 487.5f/2f;
	private final float mTree1Height = 617.5f/2f;
	private long mTree1Duration = 1000;
	private float mTree1PositionPercentage=.5f;
	private final float mTree2Width = 475/2f;
	private final float mTree2Height = 595/2f;
	private float mTree2PositionPercentage=.15f;
	/**
	 * Villager quads are 128 × 128 and Santa's is 350 × 350, before drawFrame applies the 1.5
	 * landing-pass scale.
	 */
	private final float mVillagerHeight = 256/2f;
	private final float mVillagerWidth = 256/2f;
	private final float mSantaHeight = 700/2f;
	private final float mSantaWidth = 700/2f;
	/**
	 * Time Santa entered the Thinking state. It is null until the first updateSanta call stamps
	 * it.
	 */
	private Date santaThinkTime;
	/**
	 * Santa's current position and target in scene pixels, with y measured up from the bottom.
	 */
	private double santapx=0,santapy=0;
	private double santaDestx=0,santaDesty=0;
	/**
	 * Per-frame step along Santa's path. 0 means a new speed is chosen on the next Walking frame
	 * instead of moving.
	 */
	private double santavelocity=20;
	/**
	 * Base speed from the santaspeed preference. The randomized speed lies in [2, factor + 2), and
	 * the fixed speed is factor + 2.
	 */
	private double santavelfactor=20;
	/**
	 * Pause in milliseconds before Santa picks the next leg. After each arrival it becomes a
	 * random value below 10000.
	 */
	private double santaThinkDuration=1000;
	private boolean santaRandomizeSpeed=true;
	private boolean santaDirection = false;//right = true
	/**
	 * True from the start of a landing leg until Santa leaves the scene. While it is true and the
	 * take-off flag is false, villagers gather at santaDestx.
	 */
	private boolean santaLandingPass = false;
	/**
	 * Set when the exit leg after a landing is chosen. It ends the villagers' gathering while
	 * santaLandingPass is still true.
	 */
	private boolean santaLandingPassTakeOff = false;
	/**
	 * Chance, from 0 to 1, that a finished pause starts a landing leg. It is the santalanding
	 * preference divided by 100.
	 */
	private double santaLandingPercentage=.50;
	/**
	 * Gathering radius in scene pixels before each villager's distance factor is applied. A factor
	 * of 0.9 makes it 90.
	 */
	private double santaBaseDistance = 100;

	private VillagerState santaState= VillagerState.Thinking;

	/**
	 * Villager 1 state: the time thinking began, position, wander target, walking speed (0 means
	 * pick a new one), pause length and state. The Santa fields give its speed toward Santa, its
	 * share of santaBaseDistance and its jump height.
	 */
	private Date v1ThinkTime;
	private double v1px=0,v1py=0;
	private double v1Destx=0,v1Desty=0;
	private double v1velocity=1;
	private double v1ThinkDuration=1000;
	private VillagerState v1State= VillagerState.Thinking;
	/**
	 * These start values hold only until the first landing leg, which randomizes all six
	 * villagers' Santa speed, distance factor and jump height.
	 */
	private double v1SantaVelocity=4;
	private double v1SantaDistanceFactor=.90f;
	private double v1SantaJumpHeight=10;

	/**
	 * Villagers 2 to 6 repeat villager 1's field layout, with their own starting Santa values.
	 */
	private Date v2ThinkTime;
	private double v2px=0,v2py=0;
	private double v2Destx=0,v2Desty=0;
	private double v2velocity=1;
	private double v2ThinkDuration=1000;
	private VillagerState v2State= VillagerState.Thinking;
	private double v2SantaVelocity=4.5;
	private double v2SantaDistanceFactor=.70;
	private double v2SantaJumpHeight=8;

	private Date v3ThinkTime;
	private double v3px=0,v3py=0;
	private double v3Destx=0,v3Desty=0;
	private double v3velocity=1;
	private double v3ThinkDuration=1000;
	private VillagerState v3State= VillagerState.Thinking;
	private double v3SantaVelocity=5;
	private double v3SantaDistanceFactor=.50;
	private double v3SantaJumpHeight=6;

	private Date v4ThinkTime;
	private double v4px=0,v4py=0;
	private double v4Destx=0,v4Desty=0;
	private double v4velocity=1;
	private double v4ThinkDuration=1000;
	private VillagerState v4State= VillagerState.Thinking;
	private double v4SantaVelocity=5.5;
	private double v4SantaDistanceFactor=.30f;
	private double v4SantaJumpHeight=10;

	private Date v5ThinkTime;
	private double v5px=0,v5py=0;
	private double v5Destx=0,v5Desty=0;
	private double v5velocity=1;
	private double v5ThinkDuration=1000;
	private VillagerState v5State= VillagerState.Thinking;
	private double v5SantaVelocity=6;
	private double v5SantaDistanceFactor=.20f;
	private double v5SantaJumpHeight=5;

	private Date v6ThinkTime;
	private double v6px=0,v6py=0;
	private double v6Destx=0,v6Desty=0;
	private double v6velocity=1;
	private double v6ThinkDuration=1000;
	private VillagerState v6State= VillagerState.Thinking;
	private double v6SantaVelocity=5;
	private double v6SantaDistanceFactor=.30f;
	private double v6SantaJumpHeight=7;


	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Frame durations in milliseconds, passed to createAFrame when the renderer builds its quads.
	 */
	private long mTree2Duration = 1000;
	private long mSantaDuration = 250;
	private long mV1Duration = 100;
	private long mV2Duration = 100;
	private long mV3Duration = 100;
	private long mV4Duration = 100;
	private long mV5Duration = 100;
	private long mV6Duration = 100;
	Bitmap bitmap;
	private long startTime = 0;
	private long endTime = 0;

	public ChristmasScene() {
		super();
		Log.d(TAG, "Constructor()");
	}

	/**
	 * Each engine gets its own MyEngine. The engine builds its own MyRenderer but shares the
	 * service's bitmaps and scene fields.
	 */
	@Override
	public WallpaperService.Engine onCreateEngine() {

		return new MyEngine();

	}

	/**
	 * Wallpaper engine that connects preferences, launcher offsets and lifecycle events to the
	 * shared scene state and its renderer.
	 */
	class MyEngine extends GLWallpaperService.GLEngine implements
	SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Set in the constructor and cleared in onDestroy. The preference handler checks it for
		 * null before touching animations.
		 */
		MyRenderer renderer;

		/**
		 * Preferences are loaded before the renderer exists, so the first
		 * onSharedPreferenceChanged skips every animation start and stop. The renderer then reads
		 * the loaded flags when its surface is created.
		 */
		public MyEngine() {
			super();

			Log.d(TAG, "MyEngine()");

			// handle prefs, other initialization
			mPrefs = getBaseContext().getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);

			// The listener must be removed in onDestroy, or the preferences object keeps calling
			// into a dead engine.
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// load the current prefs
			onSharedPreferenceChanged(mPrefs,null);

			// The renderer is built after preferences are loaded, so the durations it passes to
			// createAFrame already hold the stored values.
			renderer = new MyRenderer();
			setRenderer(renderer);
			// Frames are drawn back to back rather than on request, because the snow and
			// characters move every frame.
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			setTouchEventsEnabled(false);
		}


		/**
		 * Unregisters the preference listener first, then frees GL objects through the context the
		 * renderer saved when its surface was created.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);

			if (renderer != null) {
				// A null context makes release fall back to old_gl. If no surface was ever
				// created, old_gl is also null and nothing is freed.
				renderer.release(null);
			}
			renderer = null;
		}


		/**
		 * Converts the launcher's pixel offset into a scene offset so that scrolling pans across
		 * the wider scene.
		 */
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
									 float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

			// Both values are 0 when the launcher reports no paging. A fixed half-screen offset is
			// then used. With mWidth 480 that offset is -240.
			if (0.0f == xPixelOffset && 0.0f == xOffsetStep) {
				mOffset = -1.0f * (mWidth / 2.0f);
				mStep = .25f;
			} else {
				mOffset = xPixelOffset;
				mStep = xOffsetStep;
			}

			// The step cancels out, leaving (mSceneWidth - mWidth) / mWidth. With a 480-pixel
			// screen: (1527 - 480) / 480 = 2.18125.
			mScaleSceneToScreen = ((mStep * (mSceneWidth - mWidth)) / (mStep * mWidth));
			// Continuing the example, the default -240 becomes -523.5, and a pixel offset of -480
			// becomes -1047. That brings the scene's right edge to the screen's right edge, since
			// 1527 - 1047 = 480.
			mOffset = mOffset * mScaleSceneToScreen;

		}

		/**
		 * Reads every setting into locals, copies them to the scene fields, and syncs running
		 * animations, all while holding drawLock.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			try{
				// Blocks until the current frame finishes, so no frame sees a half-applied set of
				// settings.
				drawLock.acquire();
				Log.d(TAG, "onSharedPreferenceChanged()");
				// These initial values apply only to keys not yet read when reading throws. They
				// differ from the getInt defaults; for example tree1pos starts at 0 but defaults
				// to 50.
				int flakes = 30;
				float speed = 4;
				float size = 1;
				int tree1pos = 0;
				int tree1duration = 0;
				int tree2pos = 0;
				int tree2duration = 0;
				int snowmanPos = 0;
				int snowmanduration = 0;
				int santavel = 0;
				int santalanding = 0;
				boolean randomize = true;
				boolean drawSantaV = false;
				boolean drawSnowmanV = true;
				boolean drawVillagersV = true;
				boolean drawTree1V = true;
				boolean drawTree2V = true;
				boolean animSnowmanV = true;
				boolean animTree1V = true;
				boolean animTree2V = true;
				boolean enableChristmasV = true;
				boolean enableChristmasSurpriseV = false;
				try {

					// Keys are read in this order. If the santaspeed string is not numeric,
					// parseInt throws after the tree and snowman values have been read. santavel
					// and santalanding then stay 0, and the flags keep their initial values.
					flakes = sharedPreferences.getInt("snow_count", 30);
					speed = sharedPreferences.getInt("snow_speed", 4);
					size = sharedPreferences.getInt("snow_size", 1);
					tree1pos = sharedPreferences.getInt("tree1_position", 50);
					tree1duration = sharedPreferences.getInt("tree1_duration", 1000);
					tree2pos = sharedPreferences.getInt("tree2_position", 15);
					tree2duration = sharedPreferences.getInt("tree2_duration", 1000);
					snowmanPos = sharedPreferences.getInt("snowman_position", 75);
					snowmanduration = sharedPreferences.getInt("snowman_duration", 250);
					// Santa's speed and landing chance are stored as strings and parsed here.
					// Other numbers are stored as ints.
					santavel = Integer.parseInt(sharedPreferences.getString("santaspeed", "20"));
					santalanding = Integer.parseInt(sharedPreferences.getString("santalanding", "50"));
					randomize = sharedPreferences.getBoolean("randomize_speed", true);
					// Santa drawing is forced off whatever the stored preferences hold.
					drawSantaV = false;
					drawSnowmanV = sharedPreferences.getBoolean("draw_snowman", true);
					drawVillagersV = sharedPreferences.getBoolean("draw_villagers", true);
					drawTree1V = sharedPreferences.getBoolean("draw_tree1", true);
					drawTree2V = sharedPreferences.getBoolean("draw_tree2", true);
					animSnowmanV = sharedPreferences.getBoolean("animate_snowman", true);
					animTree1V = sharedPreferences.getBoolean("animate_tree1", true);
					animTree2V = sharedPreferences.getBoolean("animate_tree2", true);
					enableChristmasV = sharedPreferences.getBoolean("enable_christmas", true);
					enableChristmasSurpriseV = false;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}

				// Fields are assigned only after all reads, so a failed read still leaves every
				// field set to a value.
				mDrawSanta = drawSantaV;
				mDrawSnowman = drawSnowmanV;
				mDrawVillagers = drawVillagersV;
				mDrawTree1 = drawTree1V;
				mDrawTree2 = drawTree2V;
				mAnimateSnowman = animSnowmanV;
				mAnimateTree1 = animTree1V;
				mAnimateTree2 = animTree2V;
				mEnableChristmas = enableChristmasV;
				mEnableChristmasSurprise = enableChristmasSurpriseV;

				// Starts an animation only if it is not running and stops it only if it is not
				// stopped. Repeated preference events therefore do not restart a running
				// animation.
				if(renderer != null && renderer.snowMan != null) {
					if(mAnimateSnowman && renderer.snowMan.getAnimationState() != AnimationState.RUNNING) {
						renderer.snowMan.start();
					} else if(!mAnimateSnowman && renderer.snowMan.getAnimationState() != AnimationState.STOPPED) {
						renderer.snowMan.stop();
					}
				}
				if(renderer != null && renderer.tree1Animation != null) {
					if(mAnimateTree1 && renderer.tree1Animation.getAnimationState() != AnimationState.RUNNING) {
						renderer.tree1Animation.start();
					} else if(!mAnimateTree1 && renderer.tree1Animation.getAnimationState() != AnimationState.STOPPED) {
						renderer.tree1Animation.stop();
					}
				}
				if(renderer != null && renderer.tree2Animation != null) {
					if(mAnimateTree2 && renderer.tree2Animation.getAnimationState() != AnimationState.RUNNING) {
						renderer.tree2Animation.start();
					} else if(!mAnimateTree2 && renderer.tree2Animation.getAnimationState() != AnimationState.STOPPED) {
						renderer.tree2Animation.stop();
					}
				}

				// Worked conversions with the defaults: santalanding 50 gives 0.5, snow_speed 4
				// gives mSpeed 2.0, snow_size 1 gives about 0.333, and tree1_position 50 gives
				// 0.5.
				santaRandomizeSpeed = randomize;
				santaLandingPercentage = santalanding/100.0;
				mSpeed = speed/2.0f;
				mFlakeSize = size/3.0f; //this changes the size of the snowflakes
				mTree1PositionPercentage = tree1pos/100.0f;
				mTree2PositionPercentage = tree2pos/100.0f;
				mSnowManPositionPercentage = snowmanPos/100.0f;
				mTree1Duration = tree1duration;
				mTree2Duration = tree2duration;
				mSnowManDuration = snowmanduration;
				// Pushes the new durations into the existing animations, which were built with the
				// durations in effect when the renderer was constructed.
				if(renderer != null && renderer.tree1Animation != null) {
					renderer.tree1Animation.setDuration(tree1duration);
				}
				if(renderer != null && renderer.tree2Animation != null) {
					renderer.tree2Animation.setDuration(tree2duration);
				}
				if(renderer != null && renderer.snowMan != null) {
					renderer.snowMan.setDuration(snowmanduration);
				}
				// The raw value is kept here. updateSanta adds 2 to it, and optionally randomizes
				// it, when Santa starts a leg.
				santavelfactor = santavel;

				// Changing the count sends every live flake back above the top: positionY -100 is
				// drawn at mHeight + 100. The flakes fall again from there; those at or above a
				// lowered count are recycled, as the update loop no longer reaches them.
				// numSnowFlakes bounds the update, draw and findASpot loops over an array of
				// MAXSNOWFLAKES slots, so it must stay at or below 100.
				if(numSnowFlakes != flakes){
					if(snowFlakes!=null){
						for (int i = 0; i < snowFlakes.length; i++) {

							if (snowFlakes[i] != null) {
								snowFlakes[i].positionY = -100f;
								if (i >= flakes && !snowFlakes[i].markedForRecycle) {
									snowFlakes[i].markedForRecycle = true;
									snowFlakesInPlay -= 1;
								}
							}
						}
					}
					numSnowFlakes = flakes;
				}
			}catch(Exception e){

			}finally{
				// Releasing in finally keeps the permit from being lost when anything above
				// throws, so the draw thread cannot block forever.
				drawLock.release();
			}
		}


		/**
		 * Only logs ACTION_MOVE. The constructor turns touch events off.
		 */
		@Override
		public void onTouchEvent (MotionEvent e){
			int eventAction = e.getAction();
			if (eventAction == MotionEvent.ACTION_MOVE){
				Log.i(TAG, "TouchEvent");

			}


		}

	}

	/**
	 * Owns the GL objects and frame animations. It advances characters and snow, then draws the
	 * scene each frame. Scene values come from the service's fields.
	 */
	class MyRenderer implements GLWallpaperService.Renderer {

		/**
		 * Set at the end of the first onSurfaceCreated. It gates the one-time GL state setup,
		 * texture uploads and animation starts.
		 */
		private boolean mInitFlag = false;

		private Square backSquare=null;	//Background layer
		private Square mainSquare=null;	//Village layer
		private Square christmasVillageSquare=null;	//Background Christmas Village
		private Square nonxmasVillageSquare=null;	//Background NoN-Christmas Village

		private Frame nonxmastree1Square=null;	//1st Tree object
		private Frame tree1Frame1Square=null;	//Frame 1 for 1st Christmas tree
		private Frame tree1Frame2Square=null;	//Frame 2 for 1st Christmas tree
		private Frame nonxmastree2Square=null;	//2nd Tree object
		private Frame tree2Frame1Square=null;	//Frame 1 for 2nd Christmas tree
		private Frame tree2Frame2Square=null;	//Frame 2 for 2nd Christmas tree
		private Frame tree2Frame3Square=null;	//Frame 3 for 2nd Christmas tree
		private Frame santaFrame1Square=null;	//Frame 1 for santa
		private Frame santaFrame2Square=null;	//Frame 2 for santa
		private Frame santaFrame3Square=null;	//Frame 3 for santa
		private Frame santaFrame4Square=null;	//Frame 4 for santa
		private Frame v1f1Square=null;	//Frames 1-5 for villager 1
		private Frame v1f2Square=null;
		private Frame v1f3Square=null;
		private Frame v1f4Square=null;
		private Frame v1f5Square=null;
		private Frame v2f1Square=null;
		private Frame v2f2Square=null;
		private Frame v2f3Square=null;
		private Frame v2f4Square=null;
		private Frame v2f5Square=null;
		private Frame v3f1Square=null;
		private Frame v3f2Square=null;
		private Frame v3f3Square=null;
		private Frame v3f4Square=null;
		private Frame v3f5Square=null;
		private Frame v4f1Square=null;
		private Frame v4f2Square=null;
		private Frame v4f3Square=null;
		private Frame v4f4Square=null;
		private Frame v4f5Square=null;
		private Frame v5f1Square=null;
		private Frame v5f2Square=null;
		private Frame v5f3Square=null;
		private Frame v5f4Square=null;
		private Frame v5f5Square=null;
		private Frame v6f1Square=null;
		private Frame v6f2Square=null;
		private Frame v6f3Square=null;
		private Frame v6f4Square=null;
		private Frame v6f5Square=null;
		private Frame snowManFrame1Square=null;  //Frame 1 for SnowMan
		private Frame snowManFrame2Square=null;	//Frame 2 for snowman
		private Frame snowManFrame3Square=null;	//Frame 3 for snowman

		/**
		 * Each constructor count equals the number of frames the renderer constructor adds to that
		 * animation.
		 */
		private FrameAnimation snowMan = new FrameAnimation(3, FrameAnimationMode.BOTHLOOP);	//Snow man Animation
		private FrameAnimation tree1Animation = new FrameAnimation(2, FrameAnimationMode.FORWARDLOOP);	//1st Christmas Tree Animation
		private FrameAnimation nonxmastree1Animation = new FrameAnimation(1, FrameAnimationMode.FORWARDLOOP);	//1st non-Christmas Tree Animation
		private FrameAnimation tree2Animation = new FrameAnimation(3, FrameAnimationMode.FORWARDLOOP);	//2nd Christmas Tree Animation
		private FrameAnimation nonxmastree2Animation = new FrameAnimation(1, FrameAnimationMode.FORWARDLOOP);	//2nd non-Christmas Tree Animation
		private FrameAnimation santa = new FrameAnimation(4, FrameAnimationMode.FORWARDLOOP);	//santa Animation
		private FrameAnimation villager1 = new FrameAnimation(5, FrameAnimationMode.FORWARDLOOP);	//villager1
		private FrameAnimation villager2 = new FrameAnimation(5, FrameAnimationMode.FORWARDLOOP);	//villager2
		private FrameAnimation villager3 = new FrameAnimation(5, FrameAnimationMode.FORWARDLOOP);	//villager3
		private FrameAnimation villager4 = new FrameAnimation(5, FrameAnimationMode.FORWARDLOOP);	//villager4
		private FrameAnimation villager5 = new FrameAnimation(5, FrameAnimationMode.FORWARDLOOP);	//villager5
		private FrameAnimation villager6 = new FrameAnimation(5, FrameAnimationMode.FORWARDLOOP);	//villager6

		/**
		 * Ten textured quads, one per snow image, built in onSurfaceCreated. Every live flake of a
		 * given snowType draws with the same quad.
		 */
		private Square[] flakes = null;
		private double v1AmountToJump = 0;// the amount that the villager will jump
		/**
		 * Current height above the ground returned by the villager's jump method, plus whether it
		 * is rising. The six villagers each hold a set of these.
		 */
		private double v1JumpFactor = 0;
		private boolean v1JumpingUp=true;
		private double v2AmountToJump = 0;
		private double v2JumpFactor = 0;
		private boolean v2JumpingUp=true;
		private double v3AmountToJump = 0;
		private double v3JumpFactor = 0;
		private boolean v3JumpingUp=true;
		private double v4AmountToJump = 0;
		private double v4JumpFactor = 0;
		private boolean v4JumpingUp=true;
		private double v5AmountToJump = 0;
		private double v5JumpFactor = 0;
		private boolean v5JumpingUp=true;
		private double v6AmountToJump = 0;
		private double v6JumpFactor = 0;
		private boolean v6JumpingUp=true;

		/**
		 * Slot chosen by findASpot for the flake being spawned.
		 */
		private int openIndex=0;
		/**
		 * Scratch timestamp reused by updateSanta and the villager updates to measure thinking
		 * time.
		 */
		private Date tempDate = null;

		// working values for updatePhysics()
		double upd_difX = 0;
		double upd_difY = 0;
		double upd_xMag = 0;
		double upd_yMag = 0;
		double upd_R = 0.6;
		double upd_yAcceleration = 0;
		double upd_xAcceleration = 0;
		double upd_yVelocity = 0;
		double upd_xVelocity = 0;
		double upd_yPosition = 0;
		double upd_xPosition = 0;
		double upd_m21 = 0;
		double upd_dvx2 = 0;
		double upd_a = 0;
		double upd_x21 = 0;
		double upd_y21 = 0;
		double upd_vx21 = 0;
		double upd_vy21 = 0;
		double upd_fy21 = 0;
		double upd_sign = 0;
		double upd_vx_cm = 0;
		double upd_vy_cm = 0;
		double upd_m2 = 0;
		double upd_m1 = 0;
		Force upd_convectionForce = null;

		/**
		 * Decodes any bitmaps the service does not yet hold and builds the quads, then adds frames
		 * to their animations. No GL context exists yet, so texture upload waits for
		 * onSurfaceCreated. mInitFlag is still false for a new renderer, so this block always
		 * runs.
		 */
		public MyRenderer() {
			Log.i("MyRenderer","MyRenderer()");
			// Every quad is created behind a null check, so an existing object is kept rather than
			// rebuilt.
			if (!mInitFlag) {
				if(snowImages == null) {
					snowImages = initSnowFlakeImages();
				}
				if(backgrounds == null) {
					backgrounds = initBackgrounds();
				}
				if(tree1Frame1 == null || tree1Frame2 == null || tree2Frame1 == null || tree2Frame2 == null || tree2Frame3 == null){
					initXmasTreeObjects();  //initialize in our constructor we dont have to re initialize these once they are added
				}
				if(nonxmastree1Frame1 == null || nonxmastree2Frame1 == null){
					initNonXmasTreeObjects();  //initialize in our constructor we dont have to re initialize these once they are added
				}
				if(snowManFrame1 == null){
					initSnowMan();
				}

				//STart intializing square objects
				if(mainSquare==null)
					mainSquare = createBackgroundObject();
				if(backSquare==null)
					backSquare = createBackgroundObject();
				if(christmasVillageSquare==null)
					christmasVillageSquare = createBackgroundObject();
				if(nonxmasVillageSquare==null)
					nonxmasVillageSquare = createBackgroundObject();
				// The snowman frames take mSnowManDuration as loaded from preferences, because the
				// engine reads preferences before it builds the renderer.
				if(snowManFrame1Square==null)
					snowManFrame1Square = createAFrame(mSnowManWidth, mSnowManHeight, mSnowManDuration);
				if(snowManFrame2Square==null)
					snowManFrame2Square = createAFrame(mSnowManWidth, mSnowManHeight, mSnowManDuration);
				if(snowManFrame3Square==null)
					snowManFrame3Square = createAFrame(mSnowManWidth, mSnowManHeight, mSnowManDuration);
				// Santa and villager bitmaps are decoded inline. Each null check lets a later
				// renderer reuse what an earlier one decoded.
				if(santaFrame1==null)
					santaFrame1 = genBitmap(R.drawable.santaframe1).getBitmap();				if(santaFrame2==null)
					santaFrame2 = genBitmap(R.drawable.santaframe2).getBitmap();				if(santaFrame3==null)
					santaFrame3 = genBitmap(R.drawable.santaframe3).getBitmap();				if(santaFrame4==null)
					santaFrame4 = genBitmap(R.drawable.santaframe4).getBitmap();

				if(v1f1==null)
					v1f1 = genBitmap(R.drawable.v1f1).getBitmap();				if(v1f2==null)
					v1f2 = genBitmap(R.drawable.v1f2).getBitmap();				if(v1f3==null)
					v1f3 = genBitmap(R.drawable.v1f3).getBitmap();				if(v1f4==null)
					v1f4 = genBitmap(R.drawable.v1f4).getBitmap();				if(v1f5==null)
					v1f5 = genBitmap(R.drawable.v1f5).getBitmap();

				if(v2f1==null)
					v2f1 = genBitmap(R.drawable.v2f1).getBitmap();				if(v2f2==null)
					v2f2 = genBitmap(R.drawable.v2f2).getBitmap();				if(v2f3==null)
					v2f3 = genBitmap(R.drawable.v2f3).getBitmap();				if(v2f4==null)
					v2f4 = genBitmap(R.drawable.v2f4).getBitmap();				if(v2f5==null)
					v2f5 = genBitmap(R.drawable.v2f5).getBitmap();

				if(v3f1==null)
					v3f1 = genBitmap(R.drawable.v3f1).getBitmap();				if(v3f2==null)
					v3f2 = genBitmap(R.drawable.v3f2).getBitmap();				if(v3f3==null)
					v3f3 = genBitmap(R.drawable.v3f3).getBitmap();				if(v3f4==null)
					v3f4 = genBitmap(R.drawable.v3f4).getBitmap();				if(v3f5==null)
					v3f5 = genBitmap(R.drawable.v3f5).getBitmap();

				if(v4f1==null)
					v4f1 = genBitmap(R.drawable.v4f1).getBitmap();				if(v4f2==null)
					v4f2 = genBitmap(R.drawable.v4f2).getBitmap();				if(v4f3==null)
					v4f3 = genBitmap(R.drawable.v4f3).getBitmap();				if(v4f4==null)
					v4f4 = genBitmap(R.drawable.v4f4).getBitmap();				if(v4f5==null)
					v4f5 = genBitmap(R.drawable.v4f5).getBitmap();

				if(v5f1==null)
					v5f1 = genBitmap(R.drawable.v5f1).getBitmap();				if(v5f2==null)
					v5f2 = genBitmap(R.drawable.v5f2).getBitmap();				if(v5f3==null)
					v5f3 = genBitmap(R.drawable.v5f3).getBitmap();
				if(v5f4==null)
					v5f4 = genBitmap(R.drawable.v5f4).getBitmap();				if(v5f5==null)
					v5f5 = genBitmap(R.drawable.v5f5).getBitmap();

				if(v6f1==null)
					v6f1 = genBitmap(R.drawable.v6f1).getBitmap();				if(v6f2==null)
					v6f2 = genBitmap(R.drawable.v6f2).getBitmap();				if(v6f3==null)
					v6f3 = genBitmap(R.drawable.v6f3).getBitmap();				if(v6f4==null)
					v6f4 = genBitmap(R.drawable.v6f4).getBitmap();				if(v6f5==null)
					v6f5 = genBitmap(R.drawable.v6f5).getBitmap();

				// Each non-Christmas tree has a single frame in its own one-frame animation.
				if(nonxmastree1Square==null)
					nonxmastree1Square = createTree1Object();
				// The second non-Christmas tree also uses tree 1's quad size and duration, not
				// tree 2's.
				if(nonxmastree2Square==null)
					nonxmastree2Square = createTree1Object();
				if(tree1Frame1Square==null)
					tree1Frame1Square = createTree1Object();
				if(tree1Frame2Square==null)
					tree1Frame2Square = createTree1Object();
				// Tree 2's frames take the mTree2Duration current at this point. Later changes
				// reach the animation through setDuration.
				if(tree2Frame1Square==null)
					tree2Frame1Square = createAFrame(mTree2Width, mTree2Height, mTree2Duration);
				if(tree2Frame2Square==null)
					tree2Frame2Square = createAFrame(mTree2Width, mTree2Height, mTree2Duration);
				if(tree2Frame3Square==null)
					tree2Frame3Square = createAFrame(mTree2Width, mTree2Height, mTree2Duration);

				// Frames are added in frame-number order. These animations are new objects in each
				// renderer, so nothing is added twice.
				nonxmastree1Animation.add(nonxmastree1Square);
				nonxmastree2Animation.add(nonxmastree2Square);
				tree1Animation.add(tree1Frame1Square);
				tree1Animation.add(tree1Frame2Square);
				tree2Animation.add(tree2Frame1Square);
				tree2Animation.add(tree2Frame2Square);
				tree2Animation.add(tree2Frame3Square);

				if(santaFrame1Square==null)
					santaFrame1Square = createAFrame(mSantaWidth, mSantaHeight, mSantaDuration);
				if(santaFrame2Square==null)
					santaFrame2Square = createAFrame(mSantaWidth, mSantaHeight, mSantaDuration);
				if(santaFrame3Square==null)
					santaFrame3Square = createAFrame(mSantaWidth, mSantaHeight, mSantaDuration);
				if(santaFrame4Square==null)
					santaFrame4Square = createAFrame(mSantaWidth, mSantaHeight, mSantaDuration);

				// All four Santa frames share the 350 × 350 quad size and mSantaDuration.
				santa.add(santaFrame1Square);
				santa.add(santaFrame2Square);
				santa.add(santaFrame3Square);
				santa.add(santaFrame4Square);

				if(v1f1Square==null)
					v1f1Square = createAFrame(mVillagerWidth, mVillagerHeight, mV1Duration);
				if(v1f2Square==null)
					v1f2Square = createAFrame(mVillagerWidth, mVillagerHeight, mV1Duration);
				if(v1f3Square==null)
					v1f3Square = createAFrame(mVillagerWidth, mVillagerHeight, mV1Duration);
				if(v1f4Square==null)
					v1f4Square = createAFrame(mVillagerWidth, mVillagerHeight, mV1Duration);
				if(v1f5Square==null)
					v1f5Square = createAFrame(mVillagerWidth, mVillagerHeight, mV1Duration);
				villager1.add(v1f1Square);
				villager1.add(v1f2Square);
				villager1.add(v1f3Square);
				villager1.add(v1f4Square);
				villager1.add(v1f5Square);

				if(v2f1Square==null)
					v2f1Square = createAFrame(mVillagerWidth, mVillagerHeight, mV2Duration);
				if(v2f2Square==null)
					v2f2Square = createAFrame(mVillagerWidth, mVillagerHeight, mV2Duration);
				if(v2f3Square==null)
					v2f3Square = createAFrame(mVillagerWidth, mVillagerHeight, mV2Duration);
				if(v2f4Square==null)
					v2f4Square = createAFrame(mVillagerWidth, mVillagerHeight, mV2Duration);
				if(v2f5Square==null)
					v2f5Square = createAFrame(mVillagerWidth, mVillagerHeight, mV2Duration);
				villager2.add(v2f1Square);
				villager2.add(v2f2Square);
				villager2.add(v2f3Square);
				villager2.add(v2f4Square);
				villager2.add(v2f5Square);

				if(v3f1Square==null)
					v3f1Square = createAFrame(mVillagerWidth, mVillagerHeight, mV3Duration);
				if(v3f2Square==null)
					v3f2Square = createAFrame(mVillagerWidth, mVillagerHeight, mV3Duration);
				if(v3f3Square==null)
					v3f3Square = createAFrame(mVillagerWidth, mVillagerHeight, mV3Duration);
				if(v3f4Square==null)
					v3f4Square = createAFrame(mVillagerWidth, mVillagerHeight, mV3Duration);
				if(v3f5Square==null)
					v3f5Square = createAFrame(mVillagerWidth, mVillagerHeight, mV3Duration);
				villager3.add(v3f1Square);
				villager3.add(v3f2Square);
				villager3.add(v3f3Square);
				villager3.add(v3f4Square);
				villager3.add(v3f5Square);

				if(v4f1Square==null)
					v4f1Square = createAFrame(mVillagerWidth, mVillagerHeight, mV4Duration);
				if(v4f2Square==null)
					v4f2Square = createAFrame(mVillagerWidth, mVillagerHeight, mV4Duration);
				if(v4f3Square==null)
					v4f3Square = createAFrame(mVillagerWidth, mVillagerHeight, mV4Duration);
				if(v4f4Square==null)
					v4f4Square = createAFrame(mVillagerWidth, mVillagerHeight, mV4Duration);
				if(v4f5Square==null)
					v4f5Square = createAFrame(mVillagerWidth, mVillagerHeight, mV4Duration);
				villager4.add(v4f1Square);
				villager4.add(v4f2Square);
				villager4.add(v4f3Square);
				villager4.add(v4f4Square);
				villager4.add(v4f5Square);

				if(v5f1Square==null)
					v5f1Square = createAFrame(mVillagerWidth, mVillagerHeight, mV5Duration);
				if(v5f2Square==null)
					v5f2Square = createAFrame(mVillagerWidth, mVillagerHeight, mV5Duration);
				if(v5f3Square==null)
					v5f3Square = createAFrame(mVillagerWidth, mVillagerHeight, mV5Duration);
				if(v5f4Square==null)
					v5f4Square = createAFrame(mVillagerWidth, mVillagerHeight, mV5Duration);
				if(v5f5Square==null)
					v5f5Square = createAFrame(mVillagerWidth, mVillagerHeight, mV5Duration);
				villager5.add(v5f1Square);
				villager5.add(v5f2Square);
				villager5.add(v5f3Square);
				villager5.add(v5f4Square);
				villager5.add(v5f5Square);

				if(v6f1Square==null)
					v6f1Square = createAFrame(mVillagerWidth, mVillagerHeight, mV6Duration);
				if(v6f2Square==null)
					v6f2Square = createAFrame(mVillagerWidth, mVillagerHeight, mV6Duration);
				if(v6f3Square==null)
					v6f3Square = createAFrame(mVillagerWidth, mVillagerHeight, mV6Duration);
				if(v6f4Square==null)
					v6f4Square = createAFrame(mVillagerWidth, mVillagerHeight, mV6Duration);
				if(v6f5Square==null)
					v6f5Square = createAFrame(mVillagerWidth, mVillagerHeight, mV6Duration);
				villager6.add(v6f1Square);
				villager6.add(v6f2Square);
				villager6.add(v6f3Square);
				villager6.add(v6f4Square);
				villager6.add(v6f5Square);

				// The snowman uses BOTHLOOP, unlike the FORWARDLOOP animations above.
				snowMan.add(snowManFrame1Square);
				snowMan.add(snowManFrame2Square);
				snowMan.add(snowManFrame3Square);
			}

		}

		/**
		 * Moves Santa through a two-state cycle. Thinking waits out a pause and then picks the
		 * next leg. Walking flies in a straight line until Santa passes the target x in his travel
		 * direction.
		 */
		private void updateSanta(){

			// The first call stamps the think time, so Santa's first pause is measured from here.
			if(santaState == VillagerState.Thinking) {
				if(santaThinkTime == null) {
					santaThinkTime = new Date();
				}
				tempDate = new Date();

				// Waits until santaThinkDuration milliseconds have passed since the pause began.
				// With the initial 1000, the first leg starts about a second after the first call.
				if((tempDate.getTime() - santaThinkTime.getTime()) >= santaThinkDuration) {
					// A landing leg can start only when none is in progress. While one is in
					// progress, the else branch below always chooses the take-off leg.
					if((Math.random() < santaLandingPercentage) && santaLandingPass == false) {
						// Each landing gives each villager a new speed toward Santa in [3, 6), a
						// distance factor in [0.01, 1.01) and a jump height in [4, 14).
						v1SantaVelocity = (Math.random()*3)+3;
						v1SantaDistanceFactor = ((Math.random()*1)+.01);
						v2SantaVelocity = (Math.random()*3)+3;
						v2SantaDistanceFactor = ((Math.random()*1)+.01);
						v3SantaVelocity = (Math.random()*3)+3;
						v3SantaDistanceFactor = ((Math.random()*1)+.01);
						v4SantaVelocity = (Math.random()*3)+3;
						v4SantaDistanceFactor = ((Math.random()*1)+.01);
						v5SantaVelocity = (Math.random()*3)+3;
						v5SantaDistanceFactor = ((Math.random()*1)+.01);
						v6SantaVelocity = (Math.random()*3)+3;
						v6SantaDistanceFactor = ((Math.random()*1)+.01);
						v1SantaJumpHeight= (Math.random()*10)+4;
						v2SantaJumpHeight= (Math.random()*10)+4;
						v3SantaJumpHeight= (Math.random()*10)+4;
						v4SantaJumpHeight= (Math.random()*10)+4;
						v5SantaJumpHeight= (Math.random()*10)+4;
						v6SantaJumpHeight= (Math.random()*10)+4;
						// The landing target is 175 pixels below the bottom edge. Its x lies in
						// the middle 80 percent of the scene: from 152.7 to 1374.3 when the width
						// is 1527.
						santaDesty = -175;
						// Direction follows from comparing the target with Santa's current x. The
						// arrival test in the Walking branch depends on it being set this way.
						santaDestx = ((Math.random()*(mSceneWidth*.8))+(mSceneWidth*.1));
						santaLandingPass = true;
						santaLandingPassTakeOff = false;
						if(santaDestx>santapx){
							santaDirection = true;
						}else{
							santaDirection = false;
						}
					}else{
						// Second leg of a landing. Santa leaves in the direction he arrived, to
						// -500 or to mSceneWidth + 256, at a height from 100 to 600.
						if(santaLandingPass){
							Log.i("Tag:", "landing pass");
							if(santaDirection == false){
								Log.i("Tag:", "santa direction was false");
								santaDestx = -500;
								santaDesty = ((float)Math.random()*500)+100;
								santaDirection = false;
								santaLandingPassTakeOff = true;
							}else{
								Log.i("Tag:", "santa direction was true");
								santaDestx = mSceneWidth + 256;
								santaDesty = ((float)Math.random()*500)+100;
								santaDirection = true;
								santaLandingPassTakeOff = true;
							}
						}else{
							Log.i("Tag:", "not a landing pass");

							// Plain crossing. Santa flies toward the side opposite to where he is.
							// From past the right edge he goes to -500; otherwise he goes to 1783
							// when the scene is 1527 wide.
							if(santapx>mSceneWidth){
								Log.i("Tag:", "set santa direction to false");

								santaDirection = false;
								santaDestx = -500;
								santaDesty = ((float)Math.random()*500)+100;
							}else{
								santaDirection = true;
								Log.i("Tag:", "set santa direction to true");

								santaDestx = mSceneWidth+256;
								santaDesty = ((float)Math.random()*500)+100;
							}
						}

					}
					// Velocity is still 0 from the last arrival, so the next Walking call chooses
					// a speed before any movement.
					santaState = VillagerState.Walking;
					santa.start();
				}

			}else{
				// Arrival means Santa has reached or passed the target x in his travel direction,
				// so an overshoot of one step still counts as arrival.
				if((santaDirection == true && santapx >= santaDestx) || (santaDirection == false && santapx <= santaDestx) ){
					santa.stop();
					santavelocity = 0;
					santaState = VillagerState.Thinking;
					santaThinkTime = new Date();
					// The next pause is a random length below 10 seconds.
					santaThinkDuration = (float)Math.random()*10000;
					// Ending a leg outside the scene, as every take-off and crossing does, clears
					// both landing flags. Ending a landing leg inside the scene keeps them, so the
					// following pause leads to take-off.
					if(santapx>mSceneWidth || santapx<0){
						santaLandingPass=false;
						santaLandingPassTakeOff=false;
					}
				} else if(santavelocity == 0) {
					// Chooses this leg's speed. The randomized speed lies in [2, santavelfactor +
					// 2); otherwise it is santavelfactor + 2, which is 22 with the default of 20.
					if(santaRandomizeSpeed) {
						santavelocity = ((Math.random()*santavelfactor)+2);
					} else {
						santavelocity = santavelfactor+2;
					}
				} else {

					// Steps santavelocity pixels along the line to the target, recomputing the
					// angle each frame. The path stays straight even after y passes the target.
					double angle = Math.atan2(santaDesty-santapy, santaDestx-santapx );
					santapx += (santavelocity*(float)Math.cos(angle));
					santapy += (santavelocity*(float)Math.sin(angle));
				}

			}

		}

		/**
		 * Produces a triangle-wave hop. The height rises by a fifth of the jump height per call,
		 * then falls back to 0. With a height of 10 the values are 2, 4, 6, 8, 10, 12, then 10
		 * down to 0. Next comes one call at 0 while the direction flips back up.
		 */
		private double villager1Jump() {
			if((v1JumpFactor<=v1SantaJumpHeight) && (v1JumpingUp)) {
				v1JumpFactor += v1SantaJumpHeight/5;
			} else {
				v1JumpingUp = false;
				if((v1JumpFactor<=0)) {
					v1JumpingUp = true;
				} else {
					v1JumpFactor -= v1SantaJumpHeight/5;
				}
			}
			return (v1JumpFactor);
		}

		/**
		 * Same hop as villager1Jump, applied to villager 2's fields.
		 */
		private double villager2Jump() {
			if((v2JumpFactor<=v2SantaJumpHeight) && (v2JumpingUp)) {
				v2JumpFactor += v2SantaJumpHeight/5;
			} else {
				v2JumpingUp = false;
				if((v2JumpFactor<=0)) {
					v2JumpingUp = true;
				} else {
					v2JumpFactor -= v2SantaJumpHeight/5;
				}
			}
			return (v2JumpFactor);
		}

		/**
		 * Same hop as villager1Jump, applied to villager 3's fields.
		 */
		private double villager3Jump() {
			if((v3JumpFactor<=v3SantaJumpHeight) && (v3JumpingUp)) {
				v3JumpFactor += v3SantaJumpHeight/5;
			} else {
				v3JumpingUp = false;
				if((v3JumpFactor<=0)) {
					v3JumpingUp = true;
				} else {
					v3JumpFactor -= v3SantaJumpHeight/5;
				}
			}
			return (v3JumpFactor);
		}

		/**
		 * Same hop as villager1Jump, applied to villager 4's fields.
		 */
		private double villager4Jump() {
			if((v4JumpFactor<=v4SantaJumpHeight) && (v4JumpingUp)) {
				v4JumpFactor += v4SantaJumpHeight/5;
			} else {
				v4JumpingUp = false;
				if((v4JumpFactor<=0)) {
					v4JumpingUp = true;
				} else {
					v4JumpFactor -= v4SantaJumpHeight/5;
				}
			}
			return (v4JumpFactor);
		}

		/**
		 * Same hop as villager1Jump, applied to villager 5's fields.
		 */
		private double villager5Jump() {
			if((v5JumpFactor<=v5SantaJumpHeight) && (v5JumpingUp)) {
				v5JumpFactor += v5SantaJumpHeight/5;
			} else {
				v5JumpingUp = false;
				if((v5JumpFactor<=0)) {
					v5JumpingUp = true;
				} else {
					v5JumpFactor -= v5SantaJumpHeight/5;
				}
			}
			return (v5JumpFactor);
		}

		/**
		 * Same hop as villager1Jump, applied to villager 6's fields.
		 */
		private double villager6Jump() {
			if((v6JumpFactor<=v6SantaJumpHeight) && (v6JumpingUp)) {
				v6JumpFactor += v6SantaJumpHeight/5;
			} else {
				v6JumpingUp = false;
				if((v6JumpFactor<=0)) {
					v6JumpingUp = true;
				} else {
					v6JumpFactor -= v6SantaJumpHeight/5;
				}
			}
			return (v6JumpFactor);
		}

		/**
		 * Moves villager 1 for one frame. It either gathers around Santa's landing point or runs
		 * its own Thinking and Walking cycle.
		 */
		private void updateVillager1(){
			// Reset every frame, so the jump offset drawn by drawFrame is non-zero only while the
			// villager is in the gathering radius.
			v1AmountToJump = 0;
			// Gathering holds while a landing leg is under way and before take-off, and only when
			// Santa is both drawn and enabled.
			if((santaLandingPass) && (santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)) {
				// Only the horizontal distance counts. With factor 0.9 and base 100, the villager
				// stops and jumps once within 90 pixels of santaDestx.
				if(Math.abs(santaDestx-v1px)<(santaBaseDistance*v1SantaDistanceFactor)) {
					villager1.stop();
					v1velocity=0;
					v1AmountToJump = villager1Jump();
				} else {
					if(villager1.getAnimationState() == AnimationState.STOPPED) {
						villager1.start();
					}
					// Heads for Santa's landing x at a height of 5, not for Santa's current
					// position.
					double angle = Math.atan2(5-v1py, santaDestx-v1px );
					v1px += (v1SantaVelocity*(float)Math.cos(angle));
					v1py += (v1SantaVelocity*(float)Math.sin(angle));
				}
			} else {
				// The Thinking and Walking state survives a gathering, so the villager resumes
				// whatever it was doing once Santa takes off.
				if(v1State == VillagerState.Thinking) {
					if(villager1.getAnimationState() == AnimationState.RUNNING) {
						villager1.stop();
					}
					if(v1ThinkTime == null) {
						v1ThinkTime = new Date();
					}
					tempDate = new Date();
					// Once the pause ends, it picks a target anywhere across the scene width, at a
					// height from 0 to 25.
					if((tempDate.getTime() - v1ThinkTime.getTime()) >= v1ThinkDuration) {
						v1Destx = ((float)Math.random()*mSceneWidth);
						v1Desty = ((float)Math.random()*25);
						v1State = VillagerState.Walking;
						villager1.start();
					}
				} else if ((Math.abs(v1Destx-v1px))<5) {
					// Arrival allows 5 pixels on either side. A walking step is below 4 pixels, so
					// it cannot jump across the 10-pixel window.
					villager1.stop();

					v1velocity = 0;
					v1State = VillagerState.Thinking;
					v1ThinkTime = new Date();
					// The next pause is a random length below 10 seconds.
					v1ThinkDuration = (float)Math.random()*10000;
				} else {
					if(villager1.getAnimationState() == AnimationState.STOPPED) {
						villager1.start();
					}
					// Velocity is 0 after arrival or after gathering. The first walking frame
					// picks a speed in [1, 4) and moves only on later frames.
					if(v1velocity == 0) {
						v1velocity = ((Math.random()*3)+1);
					} else {
						// Steps toward the target along a straight line, recomputing the angle
						// each frame.
						double angle = Math.atan2(v1Desty-v1py, v1Destx-v1px );
						v1px += (v1velocity*(float)Math.cos(angle));
						v1py += (v1velocity*(float)Math.sin(angle));
					}
				}
			}

		}

		/**
		 * Same steps as updateVillager1, on villager 2's fields.
		 */
		private void updateVillager2(){
			v2AmountToJump = 0;
			if((santaLandingPass) && (santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)){
				if(Math.abs(santaDestx-v2px)<(santaBaseDistance*v2SantaDistanceFactor)){
					villager2.stop();
					v2velocity=0;
					v2AmountToJump = villager2Jump();
				}else{
					if(villager2.getAnimationState() == AnimationState.STOPPED) {
						villager2.start();
					}
					double angle = Math.atan2(5-v2py, santaDestx-v2px );
					v2px += (v2SantaVelocity*(float)Math.cos(angle));
					v2py += (v2SantaVelocity*(float)Math.sin(angle));
				}
			}else{
				if(v2State == VillagerState.Thinking) {
					if(villager2.getAnimationState() == AnimationState.RUNNING) {
						villager2.stop();
					}
					if(v2ThinkTime == null) {
						v2ThinkTime = new Date();
					}
					tempDate = new Date();
					if((tempDate.getTime() - v2ThinkTime.getTime()) >= v2ThinkDuration) {
						v2Destx = ((float)Math.random()*mSceneWidth);
						v2Desty = ((float)Math.random()*25);
						v2State = VillagerState.Walking;
						villager2.start();
					}
				} else if ((Math.abs(v2Destx-v2px))<5) {
					villager2.stop();
					v2velocity = 0;
					v2State = VillagerState.Thinking;
					v2ThinkTime = new Date();
					v2ThinkDuration = (float)Math.random()*10000;
				} else {
					if(villager2.getAnimationState() == AnimationState.STOPPED) {
						villager2.start();
					}
					if(v2velocity == 0) {
						v2velocity = ((Math.random()*3)+1);
					} else {
						double angle = Math.atan2(v2Desty-v2py, v2Destx-v2px );
						v2px += (v2velocity*(float)Math.cos(angle));
						v2py += (v2velocity*(float)Math.sin(angle));
					}
				}
			}

		}

		/**
		 * Same steps as updateVillager1, on villager 3's fields.
		 */
		private void updateVillager3(){
			v3AmountToJump = 0;
			if((santaLandingPass) && (santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)){
				if(Math.abs(santaDestx-v3px)<(santaBaseDistance*v3SantaDistanceFactor)){
					villager3.stop();
					v3velocity=0;
					v3AmountToJump = villager3Jump();
				}else{
					if(villager3.getAnimationState() == AnimationState.STOPPED) {
						villager3.start();
					}
					double angle = Math.atan2(5-v3py, santaDestx-v3px );
					v3px += (v3SantaVelocity*(float)Math.cos(angle));
					v3py += (v3SantaVelocity*(float)Math.sin(angle));
				}
			}else{
				if(v3State == VillagerState.Thinking) {
					if(villager3.getAnimationState() == AnimationState.RUNNING) {
						villager3.stop();
					}
					if(v3ThinkTime == null) {
						v3ThinkTime = new Date();
					}
					tempDate = new Date();
					if((tempDate.getTime() - v3ThinkTime.getTime()) >= v3ThinkDuration) {
						v3Destx = ((float)Math.random()*mSceneWidth);
						v3Desty = ((float)Math.random()*25);
						v3State = VillagerState.Walking;
						villager3.start();
					}
				} else if ((Math.abs(v3Destx-v3px))<5) {
					villager3.stop();
					v3velocity = 0;
					v3State = VillagerState.Thinking;
					v3ThinkTime = new Date();
					v3ThinkDuration = (float)Math.random()*10000;
				} else {
					if(villager3.getAnimationState() == AnimationState.STOPPED) {
						villager3.start();
					}
					if(v3velocity == 0) {
						v3velocity = ((Math.random()*3)+1);
					} else {
						double angle = Math.atan2(v3Desty-v3py, v3Destx-v3px );
						v3px += (v3velocity*(float)Math.cos(angle));
						v3py += (v3velocity*(float)Math.sin(angle));
					}
				}
			}

		}

		/**
		 * Same steps as updateVillager1, on villager 4's fields.
		 */
		private void updateVillager4(){
			v4AmountToJump = 0;
			if((santaLandingPass) && (santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)){
				if(Math.abs(santaDestx-v4px)<(santaBaseDistance*v4SantaDistanceFactor)){
					villager4.stop();
					v4velocity=0;
					v4AmountToJump = villager4Jump();
				}else{
					if(villager4.getAnimationState() == AnimationState.STOPPED) {
						villager4.start();
					}
					double angle = Math.atan2(5-v4py, santaDestx-v4px );
					v4px += (v4SantaVelocity*(float)Math.cos(angle));
					v4py += (v4SantaVelocity*(float)Math.sin(angle));
				}
			}else{
				if(v4State == VillagerState.Thinking) {
					if(villager4.getAnimationState() == AnimationState.RUNNING) {
						villager4.stop();
					}
					if(v4ThinkTime == null) {
						v4ThinkTime = new Date();
					}
					tempDate = new Date();
					if((tempDate.getTime() - v4ThinkTime.getTime()) >= v4ThinkDuration) {
						v4Destx = ((float)Math.random()*mSceneWidth);
						v4Desty = ((float)Math.random()*25);
						v4State = VillagerState.Walking;
						villager4.start();
					}
				} else if ((Math.abs(v4Destx-v4px))<5) {
					villager4.stop();
					v4velocity = 0;
					v4State = VillagerState.Thinking;
					v4ThinkTime = new Date();
					v4ThinkDuration = (float)Math.random()*10000;
				} else {
					if(villager4.getAnimationState() == AnimationState.STOPPED) {
						villager4.start();
					}
					if(v4velocity == 0) {
						v4velocity = ((Math.random()*3)+1);
					} else {
						double angle = Math.atan2(v4Desty-v4py, v4Destx-v4px );
						v4px += (v4velocity*(float)Math.cos(angle));
						v4py += (v4velocity*(float)Math.sin(angle));
					}
				}
			}
		}

		/**
		 * Same steps as updateVillager1, on villager 5's fields.
		 */
		private void updateVillager5(){
			v5AmountToJump = 0;
			if((santaLandingPass) && (santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)){
				if(Math.abs(santaDestx-v5px)<(santaBaseDistance*v5SantaDistanceFactor)){
					villager5.stop();
					v5velocity=0;
					v5AmountToJump = villager5Jump();
				}else{
					if(villager5.getAnimationState() == AnimationState.STOPPED) {
						villager5.start();
					}
					double angle = Math.atan2(5-v5py, santaDestx-v5px );
					v5px += (v5SantaVelocity*(float)Math.cos(angle));
					v5py += (v5SantaVelocity*(float)Math.sin(angle));
				}
			}else{
				if(v5State == VillagerState.Thinking) {
					if(villager5.getAnimationState() == AnimationState.RUNNING) {
						villager5.stop();
					}
					if(v5ThinkTime == null) {
						v5ThinkTime = new Date();
					}
					tempDate = new Date();
					if((tempDate.getTime() - v5ThinkTime.getTime()) >= v5ThinkDuration) {
						v5Destx = ((float)Math.random()*mSceneWidth);
						v5Desty = ((float)Math.random()*25);
						v5State = VillagerState.Walking;
						villager5.start();
					}
				} else if ((Math.abs(v5Destx-v5px))<5) {
					villager5.stop();
					v5velocity = 0;
					v5State = VillagerState.Thinking;
					v5ThinkTime = new Date();
					v5ThinkDuration = (float)Math.random()*10000;
				} else {
					if(villager5.getAnimationState() == AnimationState.STOPPED) {
						villager5.start();
					}
					if(v5velocity == 0) {
						v5velocity = ((Math.random()*3)+1);
					} else {
						double angle = Math.atan2(v5Desty-v5py, v5Destx-v5px );
						v5px += (v5velocity*(float)Math.cos(angle));
						v5py += (v5velocity*(float)Math.sin(angle));
					}
				}
			}
		}

		/**
		 * Same steps as updateVillager1, on villager 6's fields.
		 */
		private void updateVillager6(){
			v6AmountToJump = 0;
			if((santaLandingPass) && (santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)){
				if(Math.abs(santaDestx-v6px)<(santaBaseDistance*v6SantaDistanceFactor)){
					villager6.stop();
					v6velocity=0;
					v6AmountToJump = villager6Jump();
				}else{
					if(villager6.getAnimationState() == AnimationState.STOPPED) {
						villager6.start();
					}
					double angle = Math.atan2(5-v6py, santaDestx-v6px );
					v6px += (v6SantaVelocity*(float)Math.cos(angle));
					v6py += (v6SantaVelocity*(float)Math.sin(angle));
				}
			}else{
				if(v6State == VillagerState.Thinking) {
					if(villager6.getAnimationState() == AnimationState.RUNNING) {
						villager6.stop();
					}
					if(v6ThinkTime == null) {
						v6ThinkTime = new Date();
					}
					tempDate = new Date();
					if((tempDate.getTime() - v6ThinkTime.getTime()) >= v6ThinkDuration) {
						v6Destx = ((float)Math.random()*mSceneWidth);
						v6Desty = ((float)Math.random()*25);
						v6State = VillagerState.Walking;
						villager6.start();
					}
				} else if ((Math.abs(v6Destx-v6px))<5) {
					villager6.stop();
					v6velocity = 0;
					v6State = VillagerState.Thinking;
					v6ThinkTime = new Date();
					v6ThinkDuration = (float)Math.random()*10000;
				} else {
					if(villager6.getAnimationState() == AnimationState.STOPPED) {
						villager6.start();
					}
					if(v6velocity == 0) {
						v6velocity = ((Math.random()*3)+1);
					} else {
						double angle = Math.atan2(v6Desty-v6py, v6Destx-v6px );
						v6px += (v6velocity*(float)Math.cos(angle));
						v6py += (v6velocity*(float)Math.sin(angle));
					}
				}
			}
		}

		/**
		 * Advances all motion for one frame. It moves the villagers and then Santa, then spawns
		 * and moves flakes by elapsed wall-clock time.
		 */
		private void updatePhysics() {
			long thisTime = System.currentTimeMillis();
			// On the first call, lastTime equals thisTime to within a millisecond or so. Flakes
			// therefore barely move until a real frame interval exists.
			if(lastTime==0){
				lastTime = System.currentTimeMillis();
			}
			endTime = System.currentTimeMillis();
			// Villagers update before Santa, so they react to the landing flags set on the
			// previous frame.
			updateVillager1();
			updateVillager2();
			updateVillager3();
			updateVillager4();
			updateVillager5();
			updateVillager6();
			updateSanta();

			try {
				// The first call only allocates the slot array. Spawning starts on the next frame.
				if(snowFlakes!=null){

					// Spawns at most one flake per frame, with a 10 percent chance, and only while
					// fewer than numSnowFlakes are live.
					if(Math.random() < .10 && snowFlakesInPlay < numSnowFlakes){
						int snowType = (int)Math.floor(Math.random()*10);
						// Spawn x lies in [0.1, 1.0) of the scene width, from 152.7 to 1527. Spawn
						// y is 0, which drawFrame places at the top edge.
						float positionX = (float) (Math.random()*(mSceneWidth*.9f)+(mSceneWidth*.1f));
						float positionY = 0;
						float angle = (float)(Math.random() * 360);
						Bitmap flakeBitmap = snowImages[snowType].getBitmap();
						// A free slot's old SnowFlake object is reused rather than replaced.
						openIndex  = findASpot();
						if(snowFlakes[openIndex] == null) {
							SnowFlake flake = new SnowFlake();
							flake.bm = flakeBitmap;
							flake.angle = angle;
							flake.snowType = snowType;
							flake.positionX = positionX;
							flake.positionY = positionY;
							flake.velocityX = 0.0f;
							// Fall speed is between 0.02 and 0.06 pixels per millisecond, before
							// mSpeed is applied.
							flake.velocityY = (((float)Math.random() * 2.0f) + 1.0f)/50.0f;
							flake.markedForRecycle = false;
							snowFlakes[openIndex] = flake;
						    snowFlakesInPlay += 1;
						} else {
							snowFlakes[openIndex].bm = flakeBitmap;
							snowFlakes[openIndex].angle = angle;
							snowFlakes[openIndex].snowType = snowType;
							snowFlakes[openIndex].positionX = positionX;
							snowFlakes[openIndex].positionY = positionY;
							snowFlakes[openIndex].velocityX = 0.0f;
							snowFlakes[openIndex].velocityY = (((float)Math.random() * 2.0f) + 1.0f)/50.0f;
							snowFlakes[openIndex].markedForRecycle = false;
						    snowFlakesInPlay += 1;
						}
					}

					// Acceleration stays 0, so each flake falls at a constant speed.
					upd_yAcceleration = 0.0f;
					upd_xAcceleration = 0.0f;

					upd_yVelocity = 0.0f;
					upd_xVelocity = 0.0f;

					upd_yPosition = 0.0f;
					upd_xPosition = 0.0f;

					for (int i = 0; i < numSnowFlakes; i++) {

						if(snowFlakes[i] != null && snowFlakes[i].markedForRecycle == false) {

							upd_yVelocity = snowFlakes[i].velocityY + upd_yAcceleration;
							upd_xVelocity = 0.0f;

							// Distance is velocity × mSpeed × elapsed milliseconds. With velocity
							// 0.04, mSpeed 2 and a 16 ms frame, a flake falls 1.28 pixels.
							// Crossing 928 pixels on an 800-pixel screen then takes about 725
							// frames.
							upd_yPosition = snowFlakes[i].positionY +  upd_yVelocity * mSpeed *  (thisTime - lastTime);
							snowFlakes[i].positionY =  (float)upd_yPosition;

							snowFlakes[i].velocityX = (float)upd_xVelocity;
							snowFlakes[i].velocityY = (float)upd_yVelocity;

							// A flake is recycled once it is 128 pixels below the bottom edge.
							// upd_xPosition stays 0 in this loop, so only this vertical test
							// recycles flakes.
							if(upd_yPosition > mHeight + 128) {
								recycleSnowFlake(i);
							} else if(upd_xPosition < -128.0f){
								recycleSnowFlake(i);
							} else if(upd_xPosition > mWidth + 128.0f) {
								recycleSnowFlake(i);
							}
						}
					}
				} else {

					// Also runs whenever the array is null, which resets the live count to 0.
					initSnowArray();
				}

			} catch (Exception e) {
			}

			// Updated even when the block above throws, so the next frame measures from this one.
			lastTime = thisTime;

		}

		/**
		 * Clears any old array, then allocates MAXSNOWFLAKES empty slots and resets the live
		 * count.
		 */
		private void initSnowArray() {
			Log.d(TAG, "numSnowFlakes:"+numSnowFlakes);
			if(snowFlakes!=null){
				for (int i = 0; i < snowFlakes.length; i++) {
					snowFlakes[i] = null;
				}
			}
			// All slots start null. findASpot treats null as free, and spawning creates the
			// SnowFlake object on first use.
			snowFlakes = new SnowFlake[MAXSNOWFLAKES];
			snowFlakesInPlay = 0;
		}


		public FrameAnimation getSanta() {
			return santa;
		}

		public FrameAnimation getVillager1() {
			return villager1;
		}

		public FrameAnimation getVillager2() {
			return villager2;
		}

		public FrameAnimation getVillager3() {
			return villager3;
		}

		public FrameAnimation getVillager4() {
			return villager4;
		}

		public FrameAnimation getVillager5() {
			return villager5;
		}

		public FrameAnimation getVillager6() {
			return villager6;
		}

		/**
		 * Builds a quad with its bottom-left corner at the origin. The two triangles 0-1-2 and
		 * 0-2-3 cover the rectangle.
		 */
		private Square createASquare(float frameWidth, float frameHeight){

			float[] vertices = { 0.0f, frameHeight, 0.0f,
					0.0f, 0.0f, 0.0f,
					frameWidth, 0.0f, 0.0f,
					frameWidth, frameHeight, 0.0f };
			// The top edge (y = height) takes texture row t = 0 and the bottom edge t = 1.
			float[] texture = { 0.0f, 0.0f,
					0.0f, 1.0f,
					1.0f, 1.0f,
					1.0f, 0.0f };
			short[] indices = new short[] { 0, 1, 2, 0, 2, 3 };
			return new Square(vertices, texture, indices);
		}

		/**
		 * release resource
		 */
		public void release(GL10 gl) {
			// Uses the given context or else old_gl. With neither, nothing is freed. Texture
			// deletion always goes through old_gl, the context saved at the first surface
			// creation.
			GL10 localgl = gl;
			if(localgl == null) {
				localgl = old_gl;
			}
			if (localgl != null) {
				// Frame lists are emptied before the Frame objects are disposed below.
				if(nonxmastree1Animation != null) {
					nonxmastree1Animation.clearFrames();
				}
				if(nonxmastree2Animation != null) {
					nonxmastree2Animation.clearFrames();
				}
				if(tree1Animation != null) {
					tree1Animation.clearFrames();
				}
				if(tree2Animation != null) {
					tree2Animation.clearFrames();
				}
				if(santa != null) {
					santa.clearFrames();
				}
				if(villager1 != null) {
					villager1.clearFrames();
				}
				if(villager2 != null) {
					villager2.clearFrames();
				}
				if(villager3 != null) {
					villager3.clearFrames();
				}
				if(villager4 != null) {
					villager4.clearFrames();
				}
				if(villager5 != null) {
					villager5.clearFrames();
				}
				if(villager6 != null) {
					villager6.clearFrames();
				}

				tree1Animation = null;
				tree2Animation = null;
				santa = null;
				villager1 = null;
				villager2 = null;
				villager3 = null;
				villager4 = null;
				villager5 = null;
				villager6 = null;

				// Background quads free only their textures. The character and tree frames are
				// disposed below.
				if(mainSquare != null) {
					mainSquare.destroyTexturePointers(old_gl);
				}
				if(backSquare != null) {
					backSquare.destroyTexturePointers(old_gl);
				}
				if(christmasVillageSquare != null) {
					christmasVillageSquare.destroyTexturePointers(old_gl);
				}
				if(nonxmasVillageSquare != null) {
					nonxmasVillageSquare.destroyTexturePointers(old_gl);
				}

				if(snowManFrame1Square != null){
					snowManFrame1Square.dispose(old_gl);
				}
				if(snowManFrame2Square != null){
					snowManFrame2Square.dispose(old_gl);
				}
				if(snowManFrame3Square != null){
					snowManFrame3Square.dispose(old_gl);
				}

				mainSquare = null;
				backSquare = null;
				christmasVillageSquare = null;
				nonxmasVillageSquare = null;
				snowManFrame1Square = null;
				snowManFrame2Square = null;
				snowManFrame3Square = null;

				if(nonxmastree1Square != null){
					nonxmastree1Square.dispose(old_gl);
				}
				if(nonxmastree2Square != null){
					nonxmastree2Square.dispose(old_gl);
				}
				if(tree1Frame1Square != null){
					tree1Frame1Square.dispose(old_gl);
				}
				if(tree1Frame2Square != null){
					tree1Frame2Square.dispose(old_gl);
				}

				tree1Frame1Square = null;
				tree1Frame2Square = null;

				if(tree2Frame1Square != null){
					tree2Frame1Square.dispose(old_gl);
				}
				if(tree2Frame2Square != null){
					tree2Frame2Square.dispose(old_gl);
				}
				if(tree2Frame3Square != null){
					tree2Frame3Square.dispose(old_gl);
				}
				if(santaFrame1Square != null){
					santaFrame1Square.dispose(old_gl);
				}
				if(santaFrame2Square != null){
					santaFrame2Square.dispose(old_gl);
				}
				if(santaFrame3Square != null){
					santaFrame3Square.dispose(old_gl);
				}
				if(santaFrame4Square != null){
					santaFrame4Square.dispose(old_gl);
				}

				if(v1f1Square != null){
					v1f1Square.dispose(old_gl);
				}
				if(v1f2Square != null){
					v1f2Square.dispose(old_gl);
				}
				if(v1f3Square != null){
					v1f3Square.dispose(old_gl);
				}
				if(v1f4Square != null){
					v1f4Square.dispose(old_gl);
				}
				if(v1f5Square != null){
					v1f5Square.dispose(old_gl);
				}

				if(v2f1Square != null){
					v2f1Square.dispose(old_gl);
				}
				if(v2f2Square != null){
					v2f2Square.dispose(old_gl);
				}
				if(v2f3Square != null){
					v2f3Square.dispose(old_gl);
				}
				if(v2f4Square != null){
					v2f4Square.dispose(old_gl);
				}
				if(v2f5Square != null){
					v2f5Square.dispose(old_gl);
				}

				if(v3f1Square != null){
					v3f1Square.dispose(old_gl);
				}
				if(v3f2Square != null){
					v3f2Square.dispose(old_gl);
				}
				if(v3f3Square != null){
					v3f3Square.dispose(old_gl);
				}
				if(v3f4Square != null){
					v3f4Square.dispose(old_gl);
				}
				if(v3f5Square != null){
					v3f5Square.dispose(old_gl);
				}

				if(v4f1Square != null){
					v4f1Square.dispose(old_gl);
				}
				if(v4f2Square != null){
					v4f2Square.dispose(old_gl);
				}
				if(v4f3Square != null){
					v4f3Square.dispose(old_gl);
				}
				if(v4f4Square != null){
					v4f4Square.dispose(old_gl);
				}
				if(v4f5Square != null){
					v4f5Square.dispose(old_gl);
				}

				if(v5f1Square != null){
					v5f1Square.dispose(old_gl);
				}
				if(v5f2Square != null){
					v5f2Square.dispose(old_gl);
				}
				if(v5f3Square != null){
					v5f3Square.dispose(old_gl);
				}
				if(v5f4Square != null){
					v5f4Square.dispose(old_gl);
				}
				if(v5f5Square != null){
					v5f5Square.dispose(old_gl);
				}

				if(v6f1Square != null){
					v6f1Square.dispose(old_gl);
				}
				if(v6f2Square != null){
					v6f2Square.dispose(old_gl);
				}
				if(v6f3Square != null){
					v6f3Square.dispose(old_gl);
				}
				if(v6f4Square != null){
					v6f4Square.dispose(old_gl);
				}
				if(v6f5Square != null){
					v6f5Square.dispose(old_gl);
				}

				nonxmastree1Square = null;
				nonxmastree2Square = null;
				tree2Frame1Square = null;
				tree2Frame2Square = null;
				tree2Frame3Square = null;
				santaFrame1Square = null;
				santaFrame2Square = null;
				santaFrame3Square = null;
				santaFrame4Square = null;

				v1f1Square = null;
				v1f2Square = null;
				v1f3Square = null;
				v1f4Square = null;
				v1f5Square = null;

				v2f1Square = null;
				v2f2Square = null;
				v2f3Square = null;
				v2f4Square = null;
				v2f5Square = null;

				v3f1Square = null;
				v3f2Square = null;
				v3f3Square = null;
				v3f4Square = null;
				v3f5Square = null;

				v4f1Square = null;
				v4f2Square = null;
				v4f3Square = null;
				v4f4Square = null;
				v4f5Square = null;

				v5f1Square = null;
				v5f2Square = null;
				v5f3Square = null;
				v5f4Square = null;
				v5f5Square = null;

				v6f1Square = null;
				v6f2Square = null;
				v6f3Square = null;
				v6f4Square = null;
				v6f5Square = null;

				// Nulls every flake slot, then drops the array. onSurfaceCreated rebuilds it if it
				// is null.
				if (flakes!=null) {
					for (int i = 0; i < flakes.length; i++) {
						if (flakes[i]!=null) {
							flakes[i].destroyTexturePointers(old_gl);
						}
						flakes[i] = null;
					}
				}
				flakes = null;
			}
		}
		/**
		 * Context saved at the end of the first onSurfaceCreated, for use by release.
		 */
		GL10 old_gl = null;
		/**
		 * Creates the ten flake quads, then on the first call only sets GL state, uploads every
		 * texture and starts the animations. Later calls find both flakes and mInitFlag set and do
		 * nothing.
		 */
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log.d(TAG, "My.onSurfaceCreated()");
			// On the first call this builds the flakes, and the init block below builds them a
			// second time.
			if(flakes==null){
				flakes = new Square[10];
				createSnowFlakeObjects(flakes,gl);
			}

			// mInitFlag stays true for the life of this renderer, so textures are uploaded once
			// per renderer.
			if (!mInitFlag) {

				// Depth testing ends up disabled, so overlaps follow the drawing order in
				// drawFrame.
				gl.glShadeModel(GL10.GL_SMOOTH);
				gl.glClearDepthf(1.0f);
				gl.glEnable(GL10.GL_DEPTH_TEST);
				gl.glDisable(GL10.GL_DEPTH_TEST);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
						GL10.GL_NICEST);
				// Standard alpha blending, so transparent pixels in the bitmaps show the layers
				// already drawn.
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glEnable(GL10.GL_BLEND);

				if (mainSquare!=null) {//null after release()
					mainSquare.loadGLTexture(gl, backgrounds[1].getBitmap());
				}
				if (backSquare!=null) {
					backSquare.loadGLTexture(gl, backgrounds[0].getBitmap());
				}
				if (christmasVillageSquare!=null) {
					christmasVillageSquare.loadGLTexture(gl, backgrounds[2].getBitmap());
				}
				if (nonxmasVillageSquare!=null) {
					nonxmasVillageSquare.loadGLTexture(gl, backgrounds[3].getBitmap());
				}

				if(tree1Frame1Square != null) {
					tree1Frame1Square.loadGLTexture(gl, tree1Frame1);
				}
				if(nonxmastree1Square != null) {
					nonxmastree1Square.loadGLTexture(gl, nonxmastree1Frame1);
				}
				if(nonxmastree2Square != null) {
					nonxmastree2Square.loadGLTexture(gl, nonxmastree2Frame1);
				}
				if(tree1Frame2Square != null) {
					tree1Frame2Square.loadGLTexture(gl, tree1Frame2);
				}
				// The non-Christmas tree animations follow the same animate flags as the Christmas
				// trees they replace.
				if(tree1Animation.getAnimationState() != AnimationState.RUNNING && mAnimateTree1) {
					tree1Animation.start();
				}
				if(nonxmastree1Animation.getAnimationState() != AnimationState.RUNNING && mAnimateTree1) {
					nonxmastree1Animation.start();
				}
				if(tree2Frame1Square != null) {
					tree2Frame1Square.loadGLTexture(gl, tree2Frame1);
				}
				if(tree2Frame2Square != null) {
					tree2Frame2Square.loadGLTexture(gl, tree2Frame2);
				}
				if(tree2Frame3Square != null) {
					tree2Frame3Square.loadGLTexture(gl, tree2Frame3);
				}
				if(tree2Animation.getAnimationState() != AnimationState.RUNNING && mAnimateTree2) {
					tree2Animation.start();
				}
				if(nonxmastree2Animation.getAnimationState() != AnimationState.RUNNING && mAnimateTree2) {
					nonxmastree2Animation.start();
				}

				if(snowManFrame1Square != null) {
					snowManFrame1Square.loadGLTexture(gl, snowManFrame1);
				}
				if(snowManFrame2Square != null) {
					snowManFrame2Square.loadGLTexture(gl, snowManFrame2);
				}
				if(snowManFrame3Square != null) {
					snowManFrame3Square.loadGLTexture(gl, snowManFrame3);
				}

				if(santaFrame1Square != null) {
					santaFrame1Square.loadGLTexture(gl, santaFrame1);
				}
				if(santaFrame2Square != null) {
					santaFrame2Square.loadGLTexture(gl, santaFrame2);
				}
				if(santaFrame3Square != null) {
					santaFrame3Square.loadGLTexture(gl, santaFrame3);
				}
				if(santaFrame4Square != null) {
					santaFrame4Square.loadGLTexture(gl, santaFrame4);
				}

				if(v1f1Square != null) {
					v1f1Square.loadGLTexture(gl, v1f1);
				}
				if(v1f2Square != null) {
					v1f2Square.loadGLTexture(gl, v1f2);
				}
				if(v1f3Square != null) {
					v1f3Square.loadGLTexture(gl, v1f3);
				}
				if(v1f4Square != null) {
					v1f4Square.loadGLTexture(gl, v1f4);
				}
				if(v1f5Square != null) {
					v1f5Square.loadGLTexture(gl, v1f5);
				}

				if(v2f1Square != null) {
					v2f1Square.loadGLTexture(gl, v2f1);
				}
				if(v2f2Square != null) {
					v2f2Square.loadGLTexture(gl, v2f2);
				}
				if(v2f3Square != null) {
					v2f3Square.loadGLTexture(gl, v2f3);
				}
				if(v2f4Square != null) {
					v2f4Square.loadGLTexture(gl, v2f4);
				}
				if(v2f5Square != null) {
					v2f5Square.loadGLTexture(gl, v2f5);
				}

				if(v3f1Square != null) {
					v3f1Square.loadGLTexture(gl, v3f1);
				}
				if(v3f2Square != null) {
					v3f2Square.loadGLTexture(gl, v3f2);
				}
				if(v3f3Square != null) {
					v3f3Square.loadGLTexture(gl, v3f3);
				}
				if(v3f4Square != null) {
					v3f4Square.loadGLTexture(gl, v3f4);
				}
				if(v3f5Square != null) {
					v3f5Square.loadGLTexture(gl, v3f5);
				}

				if(v4f1Square != null) {
					v4f1Square.loadGLTexture(gl, v4f1);
				}
				if(v4f2Square != null) {
					v4f2Square.loadGLTexture(gl, v4f2);
				}
				if(v4f3Square != null) {
					v4f3Square.loadGLTexture(gl, v4f3);
				}
				if(v4f4Square != null) {
					v4f4Square.loadGLTexture(gl, v4f4);
				}
				if(v4f5Square != null) {
					v4f5Square.loadGLTexture(gl, v4f5);
				}

				if(v5f1Square != null) {
					v5f1Square.loadGLTexture(gl, v5f1);
				}
				if(v5f2Square != null) {
					v5f2Square.loadGLTexture(gl, v5f2);
				}
				if(v5f3Square != null) {
					v5f3Square.loadGLTexture(gl, v5f3);
				}
				if(v5f4Square != null) {
					v5f4Square.loadGLTexture(gl, v5f4);
				}
				if(v5f5Square != null) {
					v5f5Square.loadGLTexture(gl, v5f5);
				}

				if(v6f1Square != null) {
					v6f1Square.loadGLTexture(gl, v6f1);
				}
				if(v6f2Square != null) {
					v6f2Square.loadGLTexture(gl, v6f2);
				}
				if(v6f3Square != null) {
					v6f3Square.loadGLTexture(gl, v6f3);
				}
				if(v6f4Square != null) {
					v6f4Square.loadGLTexture(gl, v6f4);
				}
				if(v6f5Square != null) {
					v6f5Square.loadGLTexture(gl, v6f5);
				}

				// Santa and the villagers start unconditionally. Their update methods stop and
				// restart them afterwards as they think, walk or jump.
				if(santa.getAnimationState() != AnimationState.RUNNING) {
					santa.start();
				}

				if(villager1.getAnimationState() != AnimationState.RUNNING) {
					villager1.start();
				}
				if(villager2.getAnimationState() != AnimationState.RUNNING) {
					villager2.start();
				}
				if(villager3.getAnimationState() != AnimationState.RUNNING) {
					villager3.start();
				}
				if(villager4.getAnimationState() != AnimationState.RUNNING) {
					villager4.start();
				}
				if(villager4.getAnimationState() != AnimationState.RUNNING) {
					villager4.start();
				}
				if(villager5.getAnimationState() != AnimationState.RUNNING) {
					villager5.start();
				}
				if(villager6.getAnimationState() != AnimationState.RUNNING) {
					villager6.start();
				}
				if(snowMan.getAnimationState() != AnimationState.RUNNING && mAnimateSnowman) {
					snowMan.start();
				}

				// Rebuilds the flake quads in the same context. createSnowFlakeObjects frees each
				// earlier texture first.
				createSnowFlakeObjects(flakes,gl);
				mInitFlag = true;
				old_gl=gl;//kept for release()
			}

		}

		/*
		 * Called by GL thread to draw a frame
		 */
		@Override
		public void onDrawFrame(GL10 gl) {

			// Update and draw share one lock hold. Exceptions are swallowed, so a failed frame is
			// skipped and the lock is still released.
			try {
				drawLock.acquire();
				updatePhysics();
				drawFrame(gl);
			} catch (Exception e) {
			} finally {
				try {
					drawLock.release();
				} catch (Exception e) {
				}
			}

		}

		/**
		 * If the surface changes, reset view and viewport
		 */
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Sets up a pixel-for-pixel projection and records the new surface size.
			Log.d(TAG, "My.onSurfaceChanged()");
			gl.glViewport(0, 0, width, height);

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();

			// One unit equals one pixel, with the origin at the bottom-left and y pointing up.
			// Scene coordinates therefore map directly to screen pixels before the offset.
			gl.glOrthof(0.0f, width, 0.0f, height, -1.0f, 1.0f);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();

			// Width and height are stored together, and only when the width has changed.
			if (mWidth != width) {
				mWidth = width;
				mHeight = height;
			}

		}

		/**
		 * Returns the first null or recycled slot below numSnowFlakes.
		 */
		private int findASpot(){
			int index = 0;

			for(index=0;index<numSnowFlakes;index++){
				if(snowFlakes[index]==null || snowFlakes[index].markedForRecycle == true)//Slot is free for a new flake.
					return index;
			}
			// With no free slot the result is 0, so slot 0's flake is respawned.
			return 0;
		}


		/**
		 * Callers pass only live flakes, so the live count drops once per flake.
		 */
		private void recycleSnowFlake(int index) {

			if(snowFlakes[index] != null) {
				snowFlakes[index].markedForRecycle = true;
				snowFlakesInPlay -= 1;
			}
		}
		/**
		 * Horizontal shift for the layer being drawn. It is reassigned per layer in drawFrame.
		 */
		float drawFrame_toTran;
		float drawFrame_adjustedOffset;
		/*
		 * Actually draw a frame
		 */
		private void drawFrame(GL10 gl) {
			// Draws every layer in back-to-front order after a clear. The clear color set just
			// below applies from the next frame's clear onward.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glLoadIdentity();

			// set "clear" color
			gl.glClearColor(Color.red(backgroundColor)/255.0f, Color.green(backgroundColor)/255.0f, Color.blue(backgroundColor)/255.0f, 0.5f);
			gl.glLoadIdentity();

			//draw background layer
			drawFrame_toTran = mOffset*backgroundScaleFactor;

			// At half speed, an mOffset of -523.5 shifts the background by -261.75.
			gl.glTranslatef(drawFrame_toTran, 0, 0);

			backSquare.draw(gl);


			//SANTA
			if((mDrawSanta) && (mEnableChristmas) && (santaLandingPass == false)) {

				// Outside a landing leg, Santa is drawn after the background and before the
				// village, so the village covers him. He uses the background's shift.
				gl.glLoadIdentity();
				// Flying left, the quad is mirrored about x = santapx + 350. It still covers
				// santapx to santapx + 350.
				if(!santaDirection){
					gl.glTranslatef((float)santapx+mSantaWidth+(drawFrame_toTran), (float)santapy, 0);
					gl.glScalef(-1, 1, 1);
				} else {

					gl.glTranslatef((float)santapx+(drawFrame_toTran), (float)santapy, 0);
				}
				santa.draw(gl);
			}

			//draw village layer
			drawFrame_toTran = mOffset*villageScaleFactor;
			// The village and everything after it use the full offset.
			gl.glLoadIdentity();

			gl.glTranslatef(drawFrame_toTran, 0, 0);

			// The Christmas flag swaps the whole village image. christmasVillageSquare is not
			// drawn here.
			if(mEnableChristmas){
				mainSquare.draw(gl);
			}else
			{
				nonxmasVillageSquare.draw(gl);
			}
			//draw santa ontop of the village


			if((mDrawSanta) && (mEnableChristmas) && (santaLandingPass == true)) {

				// During a landing leg, Santa is drawn in front of the village at 1.5 times scale,
				// with the village's shift.
				gl.glLoadIdentity();
				if(!santaDirection){
					gl.glTranslatef((float)santapx+mSantaWidth+(drawFrame_toTran), (float)santapy, 0);
					// The mirrored 1.5 scale is anchored at santapx + 350. The quad therefore
					// spans santapx - 175 to santapx + 350.
					gl.glScalef(-1.5f, 1.5f, 1);
				}else{
					gl.glTranslatef((float)santapx+(drawFrame_toTran), (float)santapy, 0);
					gl.glScalef(1.5f, 1.5f, 1);
				}
				santa.draw(gl);
			}

			// draw villagers
			if(mDrawVillagers) {
				// Each villager's y includes its jump offset, which is 0 unless it is gathering.
				gl.glLoadIdentity();
				// && binds tighter than ?:, so the test reduces to the gathering condition from
				// the update methods. The villager faces santaDestx while gathering and its own
				// target otherwise, and is mirrored when that point lies to its left.
				if (((santaLandingPass) && (santaLandingPass==false || santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)?santaDestx:v1Destx)<v1px){

					gl.glTranslatef((float)v1px+mVillagerWidth+(drawFrame_toTran), (float)v1py +(float)v1AmountToJump, 0);
					gl.glScalef(-1, 1, 1);
				} else {
					gl.glTranslatef((float)v1px+(drawFrame_toTran), (float)v1py+(float)v1AmountToJump, 0);
				}

				villager1.draw(gl);
				//
				gl.glLoadIdentity();
				if (((santaLandingPass) && (santaLandingPass==false || santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)?santaDestx:v2Destx)<v2px){

					gl.glTranslatef((float)v2px+mVillagerWidth+(drawFrame_toTran), (float)v2py +(float)v2AmountToJump, 0);
					gl.glScalef(-1, 1, 1);
				} else {
					gl.glTranslatef((float)v2px+(drawFrame_toTran), (float)v2py+(float)v2AmountToJump, 0);
				}

				villager2.draw(gl);

				gl.glLoadIdentity();
				if (((santaLandingPass) && (santaLandingPass==false || santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)?santaDestx:v3Destx)<v3px){

					gl.glTranslatef((float)v3px+mVillagerWidth+(drawFrame_toTran), (float)v3py +(float)v3AmountToJump, 0);
					gl.glScalef(-1, 1, 1);
				} else {
					gl.glTranslatef((float)v3px+(drawFrame_toTran), (float)v3py+(float)v3AmountToJump, 0);
				}

				villager3.draw(gl);

				gl.glLoadIdentity();
				if (((santaLandingPass) && (santaLandingPass==false || santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)?santaDestx:v4Destx)<v4px){

					gl.glTranslatef((float)v4px+mVillagerWidth+(drawFrame_toTran), (float)v4py +(float)v4AmountToJump, 0);
					gl.glScalef(-1, 1, 1);
				} else {
					gl.glTranslatef((float)v4px+(drawFrame_toTran), (float)v4py+(float)v4AmountToJump, 0);
				}
				villager4.draw(gl);

				gl.glLoadIdentity();
				if (((santaLandingPass) && (santaLandingPass==false || santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)?santaDestx:v5Destx)<v5px){

					gl.glTranslatef((float)v5px+mVillagerWidth+(drawFrame_toTran), (float)v5py +(float)v5AmountToJump, 0);
					gl.glScalef(-1, 1, 1);
				} else {
					gl.glTranslatef((float)v5px+(drawFrame_toTran), (float)v5py+(float)v5AmountToJump, 0);
				}

				villager5.draw(gl);

				gl.glLoadIdentity();
				if (((santaLandingPass) && (santaLandingPass==false || santaLandingPassTakeOff==false) && (mDrawSanta) && (mEnableChristmas)?santaDestx:v6Destx)<v6px){

					gl.glTranslatef((float)v6px+mVillagerWidth+(drawFrame_toTran), (float)v6py +(float)v6AmountToJump, 0);
					gl.glScalef(-1, 1, 1);
				} else {
					gl.glTranslatef((float)v6px+(drawFrame_toTran), (float)v6py+(float)v6AmountToJump, 0);
				}

				villager6.draw(gl);
			}


			//draw trees in front of villagers
			//tree 2
			if(mDrawTree2) {
				// The trees and the snowman move at twice the village shift, making them the
				// fastest-moving layer.
				gl.glLoadIdentity();
				// The tree sits 1.5 widths left of its point on a track twice the scene width. At
				// 0.15 that is 3054 × 0.15 - 356.25 ≈ 101.85.
				gl.glTranslatef((mSceneWidth*2f)*mTree2PositionPercentage-mTree2Width-(mTree2Width/2f)+(drawFrame_toTran*2), 0, 0);
				if(mEnableChristmas){
					tree2Animation.draw(gl);
				}else
				{
					nonxmastree2Animation.draw(gl);
				}
			}
			//tree 1
			if(mDrawTree1) {
				gl.glLoadIdentity();
				// Same placement rule. At 0.5 that is 1527 - 365.625 = 1161.375.
				gl.glTranslatef((mSceneWidth*2f)*mTree1PositionPercentage-mTree1Width-(mTree1Width/2f)+(drawFrame_toTran*2), 0, 0);
				if(mEnableChristmas){
					tree1Animation.draw(gl);
				}else
				{
					nonxmastree1Animation.draw(gl);
				}
			}
			//draw snow man
			if(mDrawSnowman) {
				gl.glLoadIdentity();
				// Same placement rule as the trees. At 0.75 that is 3054 × 0.75 - 384 = 1906.5.
				gl.glTranslatef((mSceneWidth*2f)*mSnowManPositionPercentage-mSnowManWidth-(mSnowManWidth/2.0f)+(drawFrame_toTran*2), 0, 0);

				snowMan.draw(gl);

			}

			// Flakes are drawn last, over every other layer.
			gl.glLoadIdentity();
			for (int i = 0; i < numSnowFlakes; i++) {
				if (snowFlakes[i] != null        &&     snowFlakes[i].markedForRecycle == false         &&      snowFlakes[i].bm !=null) {
					gl.glLoadIdentity();
					float xTrans = 0.0f;
					float yTrans = 0.0f;

					// Flakes pan at half the offset, the same rate as the background.
					xTrans = snowFlakes[i].positionX + (mOffset*.5f);
					yTrans = snowFlakes[i].positionY;
					// Flake y counts down from the top edge, so it is flipped into GL's upward y.
					// 0 becomes mHeight and -100 becomes mHeight + 100.
					yTrans = mHeight - yTrans;
					gl.glTranslatef(xTrans, yTrans, 0);
					// Rotation happens after translation, and the flake quad is centered on the
					// origin, so each flake spins in place.
					gl.glRotatef(snowFlakes[i].angle, 0, 0, 1);




					// The size preference scales every flake alike. At the default of about 0.333,
					// a 30-pixel image draws about 10 pixels wide.
					gl.glScalef(mFlakeSize, mFlakeSize, 1);

					// The shared quad for this snowType. Per-flake placement comes only from the
					// transforms above.
					flakes[snowFlakes[i].snowType].draw(gl);

				}
			}
		}

		/**
		 * called when our surface is destroyed, release resources
		 */
		@Override
		public void onDestroy(GL10 gl) {
			// Frees resources with the live context passed in.
			release(gl);
		}
	}

	/**
	 * Quad covering the whole scene, 1527 × 1024, with its bottom-left corner at the origin. A
	 * zero translate therefore sets the scene's left edge at the screen's left edge.
	 */
	private Square createBackgroundObject(){
		int width = mSceneWidth;
		int height = mSceneHeight;
		// Same vertex, texture and index layout as createASquare, so the image appears upright.
		float[] vertices = { 0.0f, height, 0.0f,
				0.0f, 0.0f, 0.0f,
				width, 0.0f, 0.0f,
				width, height, 0.0f };
		float[] texture = { 0.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 1.0f,
				1.0f, 0.0f };
		short[] indices = new short[] { 0, 1, 2, 0, 2, 3 };
		return new Square(vertices, texture, indices);
	}

	/**
	 * Uses tree 1's size and the mTree1Duration current at call time.
	 */
	private Frame createTree1Object(){
		float[] vertices = { 0.0f, mTree1Height, 0.0f,
				0.0f, 0.0f, 0.0f,
				mTree1Width, 0.0f, 0.0f,
				mTree1Width, mTree1Height, 0.0f };
		float[] texture = { 0.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 1.0f,
				1.0f, 0.0f };
		short[] indices = new short[] { 0, 1, 2, 0, 2, 3 };
		return new Frame(vertices, texture, indices, mTree1Duration);
	}

	/**
	 * Builds an animation frame quad of the given size, anchored at the bottom-left. It has the
	 * same texture layout as the other quads.
	 */
	private Frame createAFrame(float frameWidth, float frameHeight, long frameDuration){
		float[] vertices = { 0.0f, frameHeight, 0.0f,
				0.0f, 0.0f, 0.0f,
				frameWidth, 0.0f, 0.0f,
				frameWidth, frameHeight, 0.0f };
		float[] texture = { 0.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 1.0f,
				1.0f, 0.0f };
		short[] indices = new short[] { 0, 1, 2, 0, 2, 3 };
		return new Frame(vertices, texture, indices, frameDuration);
	}

	/**
	 * Builds one quad per snow image, centered on the origin, and uploads its texture. The array
	 * passed in must have at least as many slots as snowImages.
	 */
	private Square[] createSnowFlakeObjects(Square[] flakes, GL10 gl){
		//Each Square stores 1 set of vertices & textures
		//for 1 Snow Flake image

		// create all 10 snow-flake figures
		for (int index = 0; index < snowImages.length; index++) {

			// Needs snowImages to be loaded already. The renderer constructor sets it before any
			// surface exists.
			int height = snowImages[index].getBitmap().getHeight();
			int width = snowImages[index].getBitmap().getWidth();
			// Integer halving centers the quad. A 31-pixel width gives -15 to 15, so odd sizes
			// lose one pixel.
			float[] vertices = { -width/2, height/2, 0.0f,
					-width/2, -height/2, 0.0f,
					width/2, -height/2, 0.0f,
					width/2, height/2, 0.0f };
			float[] texture = { 0.0f, 0.0f,
					0.0f, 1.0f,
					1.0f, 1.0f,
					1.0f, 0.0f };
			short[] indices = new short[] { 0, 1, 2, 0, 2, 3 };
			// The first surface builds the flakes twice; the first set gives back its textures.
			if (flakes[index] != null) {
				flakes[index].destroyTexturePointers(gl);
			}
			flakes[index] = new Square(vertices, texture, indices);

			// load texture
			flakes[index].loadGLTexture(gl, snowImages[index].getBitmap());
		}
		return flakes;
	}

	/**
	 * Array order defines snowType: index 0 is snowflake1 and index 9 is snowflake10.
	 */
	private BitmapDrawable[] initSnowFlakeImages(){

		// load all 10 snow-flake images
		//Put all snow-flake images into one array
		BitmapDrawable [] bmp= {this.genBitmap(R.drawable.snowflake1),
				this.genBitmap(R.drawable.snowflake2),
				this.genBitmap(R.drawable.snowflake3),
				this.genBitmap(R.drawable.snowflake4),
				this.genBitmap(R.drawable.snowflake5),
				this.genBitmap(R.drawable.snowflake6),
				this.genBitmap(R.drawable.snowflake7),
				this.genBitmap(R.drawable.snowflake8),
				this.genBitmap(R.drawable.snowflake9),
				this.genBitmap(R.drawable.snowflake10)};

		return bmp;

	}

	/**
	 * Index order is what onSurfaceCreated relies on when it picks the bitmap for each background
	 * quad.
	 */
	private BitmapDrawable[] initBackgrounds(){

		// load the background and village images
		BitmapDrawable [] bmp= {this.genBitmap(R.drawable.backgroundpngscaled),
				this.genBitmap(R.drawable.villagepngscaled),
                this.genBitmap(R.drawable.christmasday),
				this.genBitmap(R.drawable.nonxmasvillagepngscaled)};

		return bmp;
	}

    /*
     * Loads the Christmas tree frame images.
     */
	private void initXmasTreeObjects() {
		tree1Frame1 = genBitmap(R.drawable.tree1frame1pngscaled).getBitmap();
		tree1Frame2 = genBitmap(R.drawable.tree1frame2pngscaled).getBitmap();
		tree2Frame1 = genBitmap(R.drawable.tree2frame1pngscaled).getBitmap();
		tree2Frame2 = genBitmap(R.drawable.tree2frame2pngscaled).getBitmap();
		tree2Frame3 = genBitmap(R.drawable.tree2frame3pngscaled).getBitmap();
	}


	/**
	 * One bitmap per non-Christmas tree, each the single frame of its animation.
	 */
	private void initNonXmasTreeObjects() {
		nonxmastree1Frame1 = genBitmap(R.drawable.nonxmastree1scaled).getBitmap();
		nonxmastree2Frame1 = genBitmap(R.drawable.nonxmastree2scaled).getBitmap();
	}

	/**
	 *  Loads the snow man frame images
	 */
	private void initSnowMan() {
		snowManFrame1 = genBitmap(R.drawable.snowmanframe1scaled).getBitmap();
		snowManFrame2 = genBitmap(R.drawable.snowmanframe2scaled).getBitmap();
		snowManFrame3 = genBitmap(R.drawable.snowmanframe3scaled).getBitmap();
	}

	/**
	 * Decodes a drawable resource by opening it as a raw stream and wraps the result in a
	 * BitmapDrawable.
	 */
	private BitmapDrawable genBitmap(int resId) {

		InputStream is = this.getResources().openRawResource(resId);

		Bitmap bitmap;
		// The stream is closed in finally even when decoding throws. A failed close is ignored.
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch(IOException e) {
				// Ignore.
			}
		}

		// Callers that need pixels take getBitmap() from the returned drawable.
		return new BitmapDrawable(bitmap);
	}


	/**
	 * Decodes a caller-supplied stream the same way and closes it, so the caller must not read
	 * from it afterwards.
	 */
	private BitmapDrawable genBitmap(InputStream is) {

		Bitmap bitmap;

		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch(IOException e) {
				// Ignore.
			}
		}

		return new BitmapDrawable(bitmap);
	}
}
