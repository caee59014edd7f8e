package com.nd.android.pandareader.bookread.ndb.effect.b;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.nd.android.pandareader.bookread.ndb.effect.BaseEffect;
import com.nd.android.pandareader.bookread.ndb.effect.EffectFrame;
import com.nd.android.pandareader.bookread.ndb.effect.point.Point2;
import com.nd.android.pandareader.bookread.ndb.effect.point.SineWave;

public final class PageCurlEffect extends BaseEffect
{
	private Bitmap btmCurPage;						/* Might be Curl Page, might be Next Page */
	private Bitmap btmCurPageBack;					/* Page drawn behind the curl */
	private Bitmap btmShadow;						/* Arc shadow over the curl */
	private Bitmap btmEdgeShadow;					/* Shadow along the curl's edge */

	private float frameWidth;						/* Page's width */
	private float frameHeight;						/* Page's height */
	
	private int   type;							/* curl state: 1001 to 1005, 1101, 1102, or -1 */
	private int   curlTopY;
	private int bottomOffset;
	
	// Curl working values, written by updateCurl
	float ipx;
	float ipy;
	int iIndex1;
	int iIndex2;
	float offset_surfCurl;
	float offset_wavCurl2;
	float offset_pullCurl;
	float offset_wavCurl;
	float U;
	float gridXSize;
	float distanceFactor;
	float curlProgress;
	float fltCurlScale;
	float offset_wavCurl3;
	
	// Curl Mesh
	private int             gridColumns      = 6;				/* mesh's columns */
	private int             gridRows         = 8;				/* mesh's rows */
	private int             stripCount = gridRows + gridColumns + 1;				/*strip count*/
	private float[]         meshPositions    = new float[2 * gridColumns * gridRows];
	private float[]         meshOrigin       = new float[2 * gridColumns * gridRows];
	private float[]			vertexPositions	 = new float[2 * 2 * stripCount];
	private short[]         triangleIndices  = new short[2 * gridColumns * (gridRows - 1)];
	private short[]			strippedTriIndices= new short[2 * 2 * (stripCount - 1)];
	
	// Textures
	private float[]         textureCurlFront = new float[2 * gridColumns * gridRows];
	private float[]         textureCurlBack  = new float[2 * gridColumns * gridRows];
	private float[]         textureCurlBase  = new float[2 * gridColumns * gridRows];
	private float[]			shadowTextureMesh= new float[2 * 2 * stripCount];
	// Paint
	private Paint           pntFront         = new Paint();
	private Paint           pntBack          = new Paint();
	private Paint			pntShadow		 = new Paint();
	
	// Runtime values
	private Point2	pntPointer = new Point2();					/*the current touch point*/
    private Point2  pntCurlPos = new Point2();
	private Point2	pntDown = new Point2();						/*the pressed point*/
	private Point2	pntUp = new Point2();						/*the released point*/
	
	private SineWave surfCurl = new SineWave(-800, 480, 460);
    
    private SineWave waveCurl = new SineWave(3, 520, 90);
	private SineWave waveCurl2 = new SineWave(20f, 1100, 0);
	private SineWave waveCurl3 = new SineWave(-22f, 1100, 0);
	
    private int shadowDark = 0;										/*alpha of the arc shadow*/
    private  boolean			hasPageTurnedBeforeReleased = false;		/*touch is at the right edge: only the flat page is drawn*/ 
    
	public PageCurlEffect() {
		repeat = false;
	}

	/*
	 * Method: start(EffectFrame frame)
	 * Called when the effect begins. For page curl effect, it will do these:
	 * 1)set the properties of it
	 * 2)get bitmap
	 * 3)generate the texture coordinate
	 * */
	@Override
	public final boolean start(EffectFrame frame) 
	{
		ShadowEffect ef = (ShadowEffect) frame;
		type = ef.getPageWidth();
		height = ef.getPageHeight();
		
		frameWidth = (float) ef.getRight();
		frameHeight = (float) ef.getBottom()-20;
		
		curlTopY = ef.getTop();
		bottomOffset = ef.getBottomInset();
		
		if(height == 2000)		/*scroll to the Prev Page*/
		{
			btmCurPage = ef.getNextBitmap();					/*get the Bitmap*/		        
			btmCurPageBack = ef.getCurlBitmap();				/*get the CurlBitmap*/
			
			pntCurlPos.x = frameWidth;
			pntCurlPos.y = frameHeight / 2.0f;
			callback.onProgress(height);
		}
        else if(height == 2001)
		{
        	btmCurPage = ef.getPageBitmap();
        	
        	btmCurPageBack = ef.getNextBitmap();				/*get the Bitmap*/
	
        	pntCurlPos.x = -40.0f;
        	pntCurlPos.y = frameHeight / 2.0f;
        	callback.onProgress(height);
		}
        this.btmShadow = ef.getArcShadow();				/*Left-Side Shadow*/
        this.btmEdgeShadow = ef.getEdgeShadow();
        
        // Prepare textures		
        BitmapShader shader = new BitmapShader(btmCurPage,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        pntFront.setShader(shader);
        shader = new BitmapShader(btmShadow,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
    	pntBack.setShader(shader);
        pntBack.setAlpha(shadowDark);
        shader = new BitmapShader(btmEdgeShadow, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		pntShadow.setShader(shader);
		pntShadow.setAlpha(180);
        
		meshGenerate();

		return true;
	}

	
	/*
	 * Method: meshGenerate()	
	 * Generate the following coordinate
	 * First: Texture Coordinate
	 * Second: Position Coordinate
	 * Third: Indices of Texture Coordinate
	 * */
	private void meshGenerate() 
	{
        // Initialize values
        int w = btmCurPage.getWidth();		/* Bitmap's width */
        int h = btmCurPage.getHeight();		/* Bitmap's height */

        /*
         * The first line of the texture coordinates runs from the top-left corner of the Bitmap to the top-right corner.
         * As a result, texture per line can map the whole bitmap
         */
        for (int x = 0; x < gridRows; x++ )
        {
            for (int y = 0; y < gridColumns; y++ )
            {

            	// Texture x runs from 0 to w over the columns; with 6 columns the step is w/5, so
            	// a 480-wide bitmap gives 0, 96, 192, 288, 384, 480.
            	textureCurlFront[2 * (y + x * gridColumns)]     = (float ) w * (float )(y % gridColumns) / (gridColumns-1);				/*specify texture x coordinate*/
            	textureCurlFront[2 * (y + x * gridColumns) + 1] = (float ) h * (float ) x/ (gridRows-1);			/*specify texture y coordinate*/
            	
            	meshPositions[2 * (y + x * gridColumns)]        = (frameWidth) * (float ) y / (gridColumns-1);	/*specify position x coordinate*/
            	// The first column ends 5 pixels higher than the others, so the left edge of the
            	// mesh stops short of the bottom.
            	if(y == 0)
            		meshPositions[2 * (y + x * gridColumns) + 1]    = curlTopY + (frameHeight - bottomOffset - 5) * (float ) x/ (gridRows-1); /*specify position y coordinate*/
            	else
            		meshPositions[2 * (y + x * gridColumns) + 1]    = curlTopY + (frameHeight - bottomOffset) * (float ) x/ (gridRows-1); /*specify position y coordinate*/
            	
            	// The last row adds no index pair because each pair joins a row to the row below
            	// it; the index array holds 2 * columns * (rows - 1) entries.
            	if ( x < gridRows - 1 )
            	{
                	triangleIndices[2 * (y + x * gridColumns)]      = (short) (y + x * gridColumns);
                	triangleIndices[2 * (y + x * gridColumns) + 1]  = (short) ( y + (x + 1) * gridColumns );
                }
            } 
       }
        
        // meshOrigin keeps the flat mesh. updateCurl always starts from it, so the offsets are
        // never added on top of last frame's curl.
        for (int i=0; i<meshPositions.length; i++)									/*PointerMesh, which will act as the base pointer mesh later on*/
        	meshOrigin[i] = meshPositions[i];
        
        /*
		 * use texture mesh as original curl page mapping mesh
		 * */
		int arcShadowWidth = btmShadow.getWidth()-64;
		int arcShadowHeight = btmShadow.getHeight();
		for (int x = 0; x < gridRows ; x++) {
			for (int y = 0; y < gridColumns; y++) {
				textureCurlBase[2 * (y + x * gridColumns)] = 64.0f + arcShadowWidth * (float)(y % gridColumns) / (gridColumns - 1);
				textureCurlBack[2 * (y + x * gridColumns)] = 64.0f + arcShadowWidth * (float)(y % gridColumns) / (gridColumns - 1);
				textureCurlBase[2 * (y + x * gridColumns) + 1] = arcShadowHeight * (float)x/ (gridRows-1);
				textureCurlBack[2 * (y + x * gridColumns) + 1] = arcShadowHeight * (float)x/ (gridRows-1);
			}
		}
		
		int w2 = btmEdgeShadow.getWidth();
		int h2 = btmEdgeShadow.getHeight();
		// The shadow strip has stripCount lines, each made of 2 points: an inner point at texture
		// x 0 and an outer point at texture x w2.
		for(int i=0; i<stripCount; ++i)		/*全部有stripCount条线组成*/
		{
			for(int j=0; j<2; ++j)			/*每条线由2个点组成*/
			{
				shadowTextureMesh[(i * 2 + j) * 2] = w2 * (float) (j%2) / 1.0f;
				// Inner points divide by stripCount - 3 and outer points by stripCount - 1. The
				// inner side reaches h2 two lines sooner, and from there CLAMP holds it at the
				// bottom edge.
				if(j%2 == 0)		/*offset a cell!*/
					shadowTextureMesh[(i*2 + j)*2 + 1] = h2 * (float) i / (stripCount -2 -1);
				else{
					shadowTextureMesh[(i * 2 + j) * 2 + 1] = h2 * (float) i / (stripCount - 1);
				}
				
				// The last line opens no new quad, so strippedTriIndices holds 2 * 2 * (stripCount
				// - 1) entries.
				if(i < stripCount-1)
				{
					strippedTriIndices[(i*2+j)*2] = (short) (i*2+j);
					strippedTriIndices[(i*2+j)*2 + 1] = (short) ( (i+1)*2+j);
				}
				
			}
			
		}
        
	}
	
	@Override
	protected final float baseDistance()
	{
		return 40.0f;
	}
	
	@Override
	public final boolean handleTouch(MotionEvent event) 
	{
		// While an automatic turn (1101, 1004, 1005) is running, touches are ignored and the
		// animation is left to finish.
		if(type == 1101 || type == 1005 || type == 1004)
		{
			return false;
		}
		
		pntPointer.x = event.getX();				/*touch on this point*/
		// Touch y is measured from curlTopY so it matches the mesh rows, which start at that
		// offset.
		pntPointer.y = event.getY() - curlTopY;	
		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				pntDown.x = event.getX();	
				pntDown.y = event.getY() - curlTopY;
				
				if(height == 2000)
				{
					// A press within 1 pixel of the right edge only marks the page as flat and
					// starts no curl.
					if(pntDown.x >= frameWidth - 1.0f)
					{	/*rightside!*/
						hasPageTurnedBeforeReleased = true;
					}
					else
					{	/*not rightest!*/
						type = 1001;
						pntCurlPos.x = frameWidth;
						pntCurlPos.y = pntDown.y;
					}
				}
				else if(height == 2001)
				{
					type = -1;
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				
				if(height == 2000)
				{
					// Once the finger passes two thirds of the width to the left, the turn
					// completes on its own. pntCurlPos now refers to the same object as
					// pntPointer, so later touch updates move it too.
					if(pntPointer.x < frameWidth * 2 / 3 )
					{
						this.pntCurlPos = pntPointer;
						type = 1101;
						callback.onProgress(height);
					}
					else
					{
						if(pntPointer.x >= frameWidth - 1.0f)
						{
							hasPageTurnedBeforeReleased = true;
						}
						else
						{
							hasPageTurnedBeforeReleased = false;
							pntCurlPos.x = pntPointer.x;
							pntCurlPos.y = pntPointer.y;
						}
					}	
					
				}
				else if(height == 2001)
				{
					float disX = pntPointer.x - pntDown.x;
					// The finger must move more than 10 pixels to the right before the previous
					// page starts its automatic turn.
					if(disX > 10)			/*distance is long enough, start the automatic turn*/
					{
						this.pntCurlPos = new Point2(-40.0f, pntPointer.y);
						type = 1005;
						callback.onProgress(height);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				
				pntUp.x = event.getX();
				pntUp.y = event.getY() - curlTopY;
				
				if(height == 2000)
				{
					hasPageTurnedBeforeReleased = false;
					if(pntUp.x >= frameWidth - 1.0f)
					{
						pntCurlPos.x = frameWidth;
						pntCurlPos.y = pntUp.y;
					}
					else
					{
						pntCurlPos.x = pntUp.x;
						pntCurlPos.y = pntUp.y;
					}
					
					// A drag longer than 10 pixels sends the curl back (1102). A tap turns the
					// page (1101).
					if(pntDown.distanceTo(pntUp) > 10)			/*dragged: curl back to the right edge*/
					{
						type = 1102;
					}
					else{
						type = 1101;								/*ready to turn the page*/
						callback.onProgress(height);
					}
				}
				else if(height == 2001)
				{
					
					pntCurlPos.x = -40.0f;
					pntCurlPos.y = pntUp.y;
					type = 1005;
				}
				
				break;
		}
		
		return false;
	}
	
	@Override
	public final boolean drawFrame(Canvas canvas) 
	{
		switch(type)
		{
		case 1003:
			return true;	
		case 1101:			
			// The curl moves 50 pixels left per frame. At -40 it stops with repeat set, and 1003
			// then makes every later frame return true straight away.
			pntCurlPos.x -= 50.0f;
			if(pntCurlPos.x < -40.0f)
			{
				pntCurlPos.x = -40.0f;
				repeat = true;
				type = 1003;
			}
			this.updateCurl(pntCurlPos);
			break;
		case 1102:			/*curl back to the right edge*/
			// The curl moves back 20 pixels per frame and is clamped at frameWidth.
			pntCurlPos.x += 20.0f;
			if(pntCurlPos.x > frameWidth)
			{
				pntCurlPos.x = frameWidth;
				type = 1003;
			}
			this.updateCurl(pntCurlPos);
			break;
		case 1001:					/*Start to press - turn a page*/	
			pntCurlPos.x -= 40.0f;
			
			// Starting from the right edge, the curl moves 40 pixels per frame toward the finger.
			// When it reaches the finger it switches to touch mode (1002).
			if(pntCurlPos.x < pntPointer.x)				
			{
				pntCurlPos.x = pntPointer.x;
				type = 1002;
			}
			this.updateCurl(pntCurlPos);
			break;
		case 1002:	/*touchMode!*/
			this.updateCurl(pntPointer);
			break;
		case 1004:
			float distance = scaledDistance();
			
			pntCurlPos.x -= distance;
			if(pntCurlPos.x < -40.0f)
			{
				pntCurlPos.x = -40.0f;
				repeat = true;
				type = 1003;
			}
			
			updateCurl(pntCurlPos);
			break;
		// No break follows this case; it falls through to the empty -1 case, which has the same
		// effect.
		case 1005:
			
			distance = scaledDistance();
			
			pntCurlPos.x += distance;
			if(pntCurlPos.x > frameWidth)
			{
				pntCurlPos.x = frameWidth;
				repeat = true;
				type = 1003;
			}
			
			updateCurl(pntCurlPos);
		case -1:					/*不是pre / next 事件*/
			break;
		default:
			break;
		}
		
		if(type == 1003)		/*静止*/
			return true;
		else if(type == -1) 
			return false;
		

		/*
		 * Shift the arc shadow texture with the pointer
		 * */
		for(int j=0; j<gridRows; j++)		/*gridRows == 8*/
		{
			for(int k=0; k<gridColumns; k++){
				// The arc shadow texture moves with the pointer, on a scale of 320 pixels: x = 320
				// gives no shift, x = 0 shifts it by 64, the margin reserved in meshGenerate.
				textureCurlBack[2 * (k + j * gridColumns)] = textureCurlBase[2 * (k + j * gridColumns)] -(320.0f-pntPointer.x)/320.0f*64.0f;
			}
		}
		
		float scale;
		if(pntCurlPos.x > frameWidth * 0.5)
			scale = 1.0f + 0.3f * pntCurlPos.x / frameWidth;
			else
		    scale = 1.15f + 5.0f* (1 - 2*pntCurlPos.x/frameWidth);

		// Only this value is used; the branch above is overwritten. It grows from 0 at the right
		// edge to 1 at x = 0.
		scale = (frameWidth - pntCurlPos.x)/frameWidth;
		fltCurlScale = scale;
		/*inner edge of the shadow strip follows the right edge of the mesh*/
		for(int j=0; j<stripCount; j++)
		{
			if(j<gridRows){
				vertexPositions[j*2*2] = meshPositions[(gridColumns*(j+1)-1)*2];
				if(j<5)
				vertexPositions[j*2*2+1] = meshPositions[(gridColumns*(j+1)-1)*2+1];
				else
					vertexPositions[j*2*2+1] = meshPositions[(gridColumns*(j+1)-1)*2+1];
			}				
			else if(j>gridRows){
				vertexPositions[j*2*2] = meshPositions[( gridColumns * gridRows-1-j+(gridRows+1) )*2];
				vertexPositions[j*2*2+1] = meshPositions[(gridColumns*gridRows-1-j+(gridRows+1))*2 + 1];
				}
			else if(j==gridRows){
				vertexPositions[j*2*2] = meshPositions[(gridColumns*gridRows-1)*2];
				vertexPositions[j*2*2+1] = meshPositions[(gridColumns*gridRows-1)*2 + 1];
			}
				
		}
		
		/*outer edge of the shadow strip*/
		for(int j = 0;  j<stripCount; j++)
		{
			// stripFactor is 1 at the bottom-right corner (j = 8 gives 5/5) and falls to 0.2 at
			// the last line, so the shadow below the page thins toward the left.
			float  stripFactor =  (float)(stripCount-j)/(stripCount-gridRows-1);
			float wavCut = 100.0f * fltCurlScale;
			float offsetX=wavCut;
			float offsetY = stripFactor*30.0f * fltCurlScale;
			if(j<gridRows){
				
				vertexPositions[(j+1)*2*2-1*2] = meshPositions[(gridColumns*(j+1)-1)*2] + offsetX;
				vertexPositions[(j+1)*2*2-1*2+1] = meshPositions[(gridColumns*(j+1)-1)*2+1];
			}
			else if(j>gridRows){
				vertexPositions[(j+1)*2*2-1*2] = meshPositions[( gridColumns * gridRows-1-j+(gridRows+1) )*2];
				// The y value comes from meshOrigin, not meshPositions, so the shadow below the
				// bottom row stays level while only x follows the curl.
				vertexPositions[(j+1)*2*2-1*2+1] = meshOrigin[(gridColumns*gridRows-1-j+(gridRows+1))*2 + 1]+offsetY;
				}
			else if(j==gridRows){
				vertexPositions[(j+1)*2*2-1*2] = meshPositions[(gridColumns*gridRows-1)*2] + offsetX;
				vertexPositions[(j+1)*2*2-1*2+1] = meshPositions[(gridColumns*gridRows-1)*2 + 1]+offsetY;
			}
		}


		if(btmCurPageBack != null)
		{
			canvas.drawBitmap(btmCurPageBack,0,curlTopY,new Paint());
		}
		
		// At the right edge only the flat page is drawn, using meshOrigin, with no shadow and no
		// back texture.
		if (!hasPageTurnedBeforeReleased)
		{		
		//draw shadow
			for(int i=0; i < stripCount-1; ++i)
			{
				canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, // VertexMode   mode
		  						  (2*stripCount)*2,					// int vertexCount,
		  						  vertexPositions,			// float[] verts,
		  						  0,								// int vertOffset,
		  						  
		  						  shadowTextureMesh,        // float[] texs,
		  						  0,						// int texOffset,
		  						  null,						// int[] colors,
		  						  0,						// int colorOffset,

		  						  strippedTriIndices,           // short[] indices,
		  						  2 * 2 * i,						// int indexOffset,
		  						  
		  						  4,
		  						  pntShadow                       // Paint paint
		  		);
			}
			
			/*draw the page*/
			for(int i=0; i < gridRows -1; ++i)
			{
				// Each call draws one strip between rows i and i + 1, using 2 * gridColumns
				// indices starting at 2 * gridColumns * i.
				canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, // VertexMode   mode
		  						  2*gridRows*gridColumns,					// int vertexCount,
		  						  meshPositions,			// float[] verts,
		  						  0,								// int vertOffset,
		  						  
		  						  textureCurlFront,        // float[] texs,
		  						  0,						// int texOffset,
		  						  
		  						  null,						// int[] colors,
		  						  0,						// int colorOffset,

		  						  triangleIndices,           // short[] indices,
		  						  2 * gridColumns * i,						// int indexOffset,
		  						  
		  						  gridColumns*2,
		  						  pntFront                       // Paint paint
		  		);
			}
			
			//fading mask, back page
			for(int i=0; i < gridRows-1; ++i)
			{
				canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, // VertexMode   mode
		  						  2*gridRows*gridColumns,					// int vertexCount,
		  						  meshPositions,			// float[] verts,
		  						  0,								// int vertOffset,
		  						  
		  						  textureCurlBack,        // float[] texs,
		  						  0,						// int texOffset,
		  						  
		  						  null,						// int[] colors,
		  						  0,						// int colorOffset,

		  						  triangleIndices,           // short[] indices,
		  						  2 * gridColumns * i,						// int indexOffset,
		  						  
		  						  gridColumns*2,
		  						  pntBack                       // Paint paint
		  		);
			}
		}
		else
		{
			for(int i=0; i < gridRows-1; ++i)
			{
				canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, // VertexMode   mode
		  						  2*gridRows*gridColumns,					// int vertexCount,
		  						  meshOrigin,			// float[] verts,
		  						  0,								// int vertOffset,
		  						  
		  						  textureCurlFront,        // float[] texs,
		  						  0,						// int texOffset,
		  						  
		  						  null,						// int[] colors,
		  						  0,						// int colorOffset,

		  						  triangleIndices,           // short[] indices,
		  						  2 * gridColumns * i,						// int indexOffset,
		  						  
		  						  gridColumns*2,
		  						  pntFront                       // Paint paint
		  		);
			}
		}
		
		return false;
	}
	
	
	
	private void updateCurl( Point2 pntCurl)
	{
		gridXSize = 1.0f / (gridColumns - 1);		/*around 0.2*/
        
		// shadowDark is 20 when the curl is at the right edge and 250 at x = 0, and is capped at
		// 255 for x < 0, for example at -40.
		shadowDark  = (int) ((frameWidth-pntCurl.x)/frameWidth*230)+20;
		if( shadowDark > 255)
			shadowDark = 255;
		pntBack.setAlpha(shadowDark);

        // U goes from 1 at the right column to 0 at the left column. Because of that the left
        // column never moves, while the right column takes the full pull.
        for (int j=(gridColumns-1);j>=0;j--)
        {
            // get ratio along X / U
            U = 0 + j * gridXSize;		/*Along the X-axis*/

            for(int i=0; i < gridRows;i++)
            {
            	iIndex1 = (j+gridColumns*i)*2;
            	iIndex2 = (j+gridColumns*i)*2+1;

                ipx  = meshOrigin[iIndex1];
                ipy  = meshOrigin[iIndex2];
                
                offset_wavCurl = waveCurl.sample(ipy) * U * (1 -U);	/*波浪性*/
                offset_surfCurl = surfCurl.sample(ipx) * U;
                
                offset_wavCurl2 = waveCurl2.sample(ipy - pntCurl.y - 180) * U;
            	offset_wavCurl3 = waveCurl3.sample(ipy - pntCurl.y - 180) * U;
            	// Pull goes from 0 at the right edge to -frameWidth * U when the curl is at x = 0.
            	offset_pullCurl = (pntCurl.x - frameWidth) * U; 
            	
                curlProgress = 1 - pntCurl.x / frameWidth;				/*0--1*/
                
                meshPositions[iIndex1] = meshOrigin[iIndex1]+ offset_pullCurl+offset_wavCurl;	
                distanceFactor =  (frameWidth - meshPositions[iIndex1])/frameWidth;
                // distanceFactor shrinks as a point nears the right edge, so the wave there moves
                // little.
                meshPositions[iIndex1] += offset_wavCurl2*3 *distanceFactor;	/*当手指在图中靠右时(靠), 运动是很缓慢的*/

                if(pntCurl.x < frameWidth / 2)
                	meshPositions[iIndex1] += offset_wavCurl3*3 *distanceFactor*(frameWidth- 2*pntCurl.x)/frameWidth ;
   
                /*Page Rotate*/
                meshPositions[iIndex2] = meshOrigin[iIndex2]+offset_surfCurl*(1-U)*curlProgress*(1-curlProgress)*(1-curlProgress)*(1-curlProgress) - (frameWidth-50.0f-pntCurl.x) /(frameWidth-50.0f) * ((frameWidth-50.0f-pntCurl.x) /(frameWidth-50.0f))  * U * 50.0f; 
                
            }
            
        }
	}

	
}
