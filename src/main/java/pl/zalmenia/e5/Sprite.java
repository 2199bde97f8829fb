/*
 * Base class for shapes that drift, spin and pulse in size inside the board, bouncing off its
 * edges. Each instance gets a random colour, size, spin and speed from init and is advanced by
 * update with a time step. Subclasses draw it after render has set up the single Paint that all
 * sprites share. toString and init(String) write and read the same colon-separated state, led by
 * the class name. Static helpers give random numbers, degree and radian conversion, and a shared
 * pen position for moveTo and lineTo.
 */
package pl.zalmenia.e5;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class Sprite {
	protected static final String TAG = "Sprite";
	protected static final float PI = (float)Math.PI;
	protected static final float TWOPI = 2.0f * PI;
	protected static final float HALFPI = PI / 2.0f;
	protected static final float cos30 = (float)Math.cos( Math.PI / 6.0 );
	protected static final float sin30 = (float)Math.sin( Math.PI / 6.0 );
	protected static final float sizeMax = 40.0f;
	protected static final float sizeMin = 10.0f;
	
	public static boolean showTag = false;
	public static boolean fill = false;	

	protected static Paint mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	protected static float[] HSV = new float[3];
	protected static float mPtrX, mPtrY;

	protected int mColor, N;
	protected float mX, mY, mSize, mAngle = 0.0f, mSpeedX = 0.0f, mSpeedY = 0.0f, mRotation = 0.0f, mGain = 1.0f;
    protected double mAge = 0.0;

	/**
	 * Calls the overridable init(), so a subclass's override runs before that subclass's own
	 * constructor body.
	 */
	protected Sprite( float x, float y ) {
		setPos( x,y );
		init();
	}

	public  void init() {
		setColor(random( 360.f ), 1.0f, 1.0f);
		setSize(random(sizeMin, sizeMax));
		setRotation(random(-25.0f, 25.0f));
		// Each speed component has a magnitude from 0.5 to 100 and a random sign.
		setSpeed( select(-1.0f, 1.0f) * random(0.5f, 100.0f),
                select( -1.0f, 1.0f ) * random( 0.5f, 100.0f) );
	}
	
	public  void init( String cfg ) {
		String[] arg = cfg.split(":");
		int index = 1;
		
		// Index 0 holds the class name written by toString and is skipped; fields must follow
		// toString's order, and a short or non-numeric string throws.
		mColor = Integer.parseInt( arg[index++] );
		N = Integer.parseInt( arg[index++] );
		mAge = Double.parseDouble( arg[index++] );
		mX = Float.parseFloat( arg[index++] );
		mY = Float.parseFloat( arg[index++] );
		mSize = Float.parseFloat( arg[index++] );
		mAngle = Float.parseFloat( arg[index++] );
		mSpeedX = Float.parseFloat( arg[index++] );
		mSpeedY = Float.parseFloat( arg[index++] );
		mRotation = Float.parseFloat( arg[index++] );
		mGain = Float.parseFloat( arg[index++] );
	}
	 
	public  String toString() {
		String tmp = this.getClass().getSimpleName();
		tmp += ":" + Integer.toString( mColor );
		tmp += ":" + Integer.toString( N );
		tmp += ":" + Double.toString( mAge );
		for( float x : new float[] { mX, mY, mSize, mAngle, mSpeedX, mSpeedY, mRotation, mGain } )
			tmp += ":" + Float.toString( x );
		return  tmp;
	}

	public  void update( float step ) {
		mAge += step;
		mX += mSpeedX * step; 
		mY += mSpeedY * step; 
		mAngle += mRotation * step;
        // Size changes by mGain once per call, whatever the step; passing sizeMax or sizeMin
        // mirrors the gain about one, so 1.1 becomes 0.9.
        mSize *= mGain;
		if( (mGain > 1.0f && mSize > sizeMax)
			|| (mGain < 1.0f && mSize < sizeMin) )
			mGain = 2.0f - mGain;
		// Keeps mX at least mSize from each side, negating speed only when moving toward that
		// edge, so a sprite already past it is not flipped back and forth.
		if( ( mSpeedX > 0.0f && mX + mSize >= Board.width ) 
			|| ( mSpeedX < 0.0f && mX <= mSize ) )
			mSpeedX = -mSpeedX;
		if( ( mSpeedY > 0.0f && mY + mSize >= Board.height ) 
			|| ( mSpeedY < 0.0f && mY <= mSize ) )
			mSpeedY = -mSpeedY;
	}

	/**
	 * Only prepares the shared Paint; subclasses draw after calling it.
	 */
	public  void render( Canvas canvas ) {
		mPaint.setColor( mColor );
        mPaint.setStyle( fill ? Paint.Style.FILL : Paint.Style.STROKE );
		mPaint.setStrokeWidth( 3 );
	}

	protected static float random( float hi ) { return (float)Math.random() * hi; }

	protected static float random( float lo, float hi ) { return (float)Math.random() * (hi - lo) + lo; }

	protected static float select( float ... arg ) { return arg[ (int)( Math.random() * arg.length ) ]; }



	protected static int irandom( int hi ) { return (int)( Math.random() * hi ); }

	/**
	 * Both ends inclusive: irandom(1, 6) returns 1 to 6.
	 */
	protected static int irandom( int lo, int hi ) { return (int)( Math.random() * (hi - lo +1) ) + lo; }

	protected void drawTag( Canvas canvas, String tag ) {
		if( showTag ) {
			mPaint.setStrokeWidth( 0 );
			canvas.drawText(tag, mX, mY, mPaint);
		}
	}

	public static float rad( float deg )  { return PI / 180.0f*deg; }

	public static float deg( float rad )  { return 180.0f / PI * rad; }

	public static void  moveTo( float x, float y )  { mPtrX = x; mPtrY = y; }

	/**
	 * Draws from the shared pen position and then moves it, so moveTo must start each path.
	 */
	public static void  lineTo( float x, float y, Canvas canvas )  { 
		canvas.drawLine( mPtrX, mPtrY, x, y, mPaint ); mPtrX = x; mPtrY = y; 
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	/**
	 * Angles are stored in radians; the getters and setters take and return degrees.
	 */
	public float getAngle() { return deg( mAngle ); }
	public int getColor() { return mColor; }

	public void setSize( float s ) { mSize = s; }
	public void setPos( float x, float y ) { mX = x; mY = y; }
	public void setAngle( float ang ) { mAngle = rad( ang ); }
	public void setSpeed( float x, float y ) { mSpeedX = x; mSpeedY = y; }
	public void setRotation( float rot ) { mRotation = rad( rot ); }
	public void setColor( int c ) { 
        mColor = c;
    }
	public void setColor( float h, float s, float v ) { 
		HSV[0] = h; HSV[1] = s; HSV[2] = v;
		mColor = Color.HSVToColor( HSV );
	}
	public void move( float dx, float dy ) { mX += dx; mY += dy; }
	public void setGain( float g ) { 
		// Zero keeps the size steady and a positive g grows it by 1 + g per update; a negative g
		// reverses the current trend, so a gain of 1.2 becomes 0.8.
		mGain = 0 == g ? 1.0f : g > 0.0f ? 1.0f + g : 2.0f - mGain; 
	}
}
