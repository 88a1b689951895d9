/*
 * Works out where to pull the two cheeks for a face-slimming warp, using three landmarks: both
 * eyes and the mouth. execCalc must run before any getter has a result. It builds a square face
 * box from the eye gap and has PGEditFeatures place cheek points relative to the eye line. It
 * rotates those cheek points about anchors near the lower face corners to get source points. It
 * then moves the left source point right and the right one left, by an amount scaled by the thin
 * level, to get destination points. Each execCalc call overwrites the results in the m_ fields and
 * returns a key=value log string.
 */
package us.renbenix.edit.sdk.core.utils;

public class PGThinFaceAnalyzer {
	private static final double PI_VALUE = 3.1415926535897932384626433832795;
	/**
	 * Half pi, used as π/2 in the destination tilt formulas.
	 */
	private static final double PI_VALUE_2 = 1.5707963267948966192313216916398;

    //眼睛和嘴的位置
    PointType m_leftEyePosition;
    PointType m_rightEyePosition;
    PointType m_mouthPosition;
    //人脸的大小
    RectType m_faceRect;
    
   
    /**
     * Scaled by 0.01 before use, so the constructor default of 80 applies 80% of the base offset,
     * and 0 leaves each destination equal to its source.
     */
    double m_fThinFaceLevel;	//瘦脸程度，越大瘦脸程度越大

    //瘦脸效果的边缘的半径
    double m_fEdgeRadius;

    //根据识别结果，得到的瘦脸的源点的位置
    PointType m_leftSrcThinFacePosition;
    PointType m_rightSrcThinFacePosition;

    //根据公式，自己设定的瘦脸落点
    PointType m_leftDstThinFacePosition;
    PointType m_rightDstThinFacePosition;
	
	
    /**
     * Produces cheek and mouth-corner points from the same eye and mouth input; it is created once
     * in the constructor and rerun on every execCalc.
     */
    PGEditFeatures mFeatures;
    
    /**
     * Keeps the landmark objects by reference, so later changes to them show up in the next
     * execCalc; nothing is computed here.
     */
    public PGThinFaceAnalyzer(PointType leftEye, PointType rightEye, PointType mouth) {
    	m_leftEyePosition = leftEye;
    	m_rightEyePosition = rightEye;
    	m_mouthPosition = mouth;
    	mFeatures = new PGEditFeatures();
    	m_fThinFaceLevel = 80;
    }
    
    /******************* 浮点计算相关 s ********************/
    //两点之间的距离
    private double distance(PointType lh, PointType rh)
    {
    	double dx = lh.x - rh.x;
    	double dy = lh.y - rh.y;
    	return Math.sqrt((dx * dx + dy * dy));
    }
    
    //求脸的倾斜角度,范围是-PI/2~PI/2
    //0 表示正脸
    private double faceRadian()
    {
        // Signed tilt of the eye line: asin of the vertical gap over the eye distance, so a right
        // eye with larger y gives a positive angle. Example: eyes at (100,100) and (200,200) give
        // asin(100/141.4) = π/4. Eyes at the same point give 0/0, which is NaN.
        PointType left = m_leftEyePosition;
        PointType right = m_rightEyePosition;

        double fdx = right.x - left.x;
        double fdy = right.y - left.y;
        double fRad = java.lang.Math.asin(fdy / Math.sqrt(fdx * fdx + fdy * fdy));
        return fRad;
    }
    
    //计算人脸的4个角的值(左上,右上,左下,右下)
    private void FaceAndDegree( PointType pLT,PointType pRT,PointType pLB,PointType pRB)
    {
        //脸的斜率
        double fRadian     = faceRadian();
        // Rotates the four corners of m_faceRect about the left eye by faceRadian and writes them
        // into the caller's points, which serve as outputs. If either eye is at (0,0) the outputs
        // are not touched, so fresh points stay at zero. m_faceRect must already be set, which
        // execCalc ensures by calling execCalcFaceRect first.
        PointType leftEye  = m_leftEyePosition;
        PointType rightEye = m_rightEyePosition;
        PointType face = new PointType();

        if(!PointEqualToPoint(leftEye , face )  && !PointEqualToPoint(rightEye , face ))
        {
            //得到脸大小和位置
            RectType rect = m_faceRect;
            PointType faceLeftTopPostion = rect.point;
            double faceWidth = rect.size.width;
            double faceHeight = rect.size.height;
            double faceX = faceLeftTopPostion.x;
            double faceY = faceLeftTopPostion.y;

            //计算方程
            double fLX= (faceX - leftEye.x) * Math.cos(fRadian)  - (faceY - leftEye.y) * Math.sin(fRadian)+ leftEye.x;
            double fLY= (faceX - leftEye.x) * Math.sin(fRadian)  + (faceY - leftEye.y) * Math.cos(fRadian)+ leftEye.y;

            double fRX= (faceX+faceWidth - leftEye.x) * Math.cos(fRadian)  - (faceY - leftEye.y) * Math.sin(fRadian)+ leftEye.x;
            double fRY= (faceX+faceWidth - leftEye.x) * Math.sin(fRadian)  + (faceY - leftEye.y) * Math.cos(fRadian)+ leftEye.y;


            double fyLX= (faceX - leftEye.x) * Math.cos(fRadian)  - (faceY+faceHeight - leftEye.y) * Math.sin(fRadian)+ leftEye.x;
            double fyLY= (faceX - leftEye.x) * Math.sin(fRadian)  + (faceY+faceHeight - leftEye.y) * Math.cos(fRadian)+ leftEye.y;

            double fyRX= (faceX+faceWidth - leftEye.x) * Math.cos(fRadian)  - (faceY+faceHeight - leftEye.y) * Math.sin(fRadian)+ leftEye.x;
            double fyRY= (faceX+faceWidth - leftEye.x) * Math.sin(fRadian)  + (faceY+faceHeight- leftEye.y) * Math.cos(fRadian)+ leftEye.y;


            pLT.x = fLX;
            pLT.y = fLY;
            pRT.x = fRX;
            pRT.y = fRY;

            pLB.x = fyLX;
            pLB.y = fyLY;
            pRB.x = fyRX;
            pRB.y = fyRY;
        }
    }

    //计算人脸的位置
    private void execCalcFaceRect()
    {
        // Builds a square box from the horizontal eye gap alone: its origin is 0.7 gaps left of
        // and above the left eye, and each side is 2.4 gaps. Example: eyes at (100,100) and
        // (200,100) give origin (30,30) and size 240×240. If either eye is at (0,0), m_faceRect
        // keeps its earlier value, which may come from setFaceRect.
        PointType leftEyePosition = m_leftEyePosition;
        PointType rightEyePosition = m_rightEyePosition;

        if(!PointEqualToPoint(leftEyePosition , new PointType() ) && !PointEqualToPoint(rightEyePosition , new PointType() ))
        {
            double fROffset = (rightEyePosition.x-leftEyePosition.x) * 0.7;
            m_faceRect = rectMake(
                leftEyePosition.x - fROffset
                ,leftEyePosition.y - fROffset
                ,(rightEyePosition.x-leftEyePosition.x) * 2.4
                ,(rightEyePosition.x-leftEyePosition.x) * 2.4
            );
        }
    }
    
    private void execCalcSrcThinFace()
    {
    	if (mFeatures == null) {
    		return;
    	}
    	// Runs the feature step first, because leftFacePosition and rightFacePosition below read
    	// its cheek points.
    	mFeatures.exec(m_leftEyePosition.x, m_leftEyePosition.y, 
    				m_rightEyePosition.x, m_rightEyePosition.y,
    				m_mouthPosition.x, m_mouthPosition.y );
    	PointType posA = m_mouthPosition;
        //下面的部分，是根据公式计算出来的源点的值
        PointType faceLeftTop = new PointType();
        PointType faceRightTop = new PointType();
        PointType faceLeftBottom = new PointType();
        PointType faceRightBottom = new PointType();
        FaceAndDegree(faceLeftTop,faceRightTop,faceLeftBottom,faceRightBottom);

        //基于人脸的关键特征点得到
        double fLOffsetX = (posA.x - faceLeftBottom.x) * 0.5;

        double fROffsetX = (faceRightBottom.x - posA.x) * 0.5;
        double fROffsetY = (faceRightBottom.y - posA.y) * 0.5;

        PointType leftFace  = leftFacePosition();
        PointType rightFace = rightFacePosition();

        PointType leftAnchor  = pointMake( (posA.x - fLOffsetX),posA.y + (faceLeftBottom.y - posA.y)*0.5);
        PointType rightAnchor = pointMake( (posA.x + fROffsetX),posA.y + fROffsetY);

        // The left cheek point turns −45° about its anchor and the right one +45°, using the same
        // rotation form as FaceAndDegree.
        double fLAngle = -PI_VALUE/4;
        double fLX = (leftFace.x - leftAnchor.x) * Math.cos(fLAngle) - (leftFace.y - leftAnchor.y) * java.lang.Math.sin(fLAngle)+ leftAnchor.x;
        double fLY = (leftFace.x - leftAnchor.x) * java.lang.Math.sin(fLAngle) + (leftFace.y - leftAnchor.y) * Math.cos(fLAngle)  + leftAnchor.y;


        double fRAngle = PI_VALUE/4;
        double fRX = (rightFace.x - rightAnchor.x) * Math.cos(fRAngle) - (rightFace.y - rightAnchor.y) * java.lang.Math.sin(fRAngle)+ rightAnchor.x;
        double fRY = (rightFace.x - rightAnchor.x) * java.lang.Math.sin(fRAngle) + (rightFace.y - rightAnchor.y) * Math.cos(fRAngle)+ rightAnchor.y;

        m_leftSrcThinFacePosition = pointMake(fLX, fLY );
        m_rightSrcThinFacePosition= pointMake(fRX, fRY );
        
        System.out.println("fLX:"+fLX +", fLY:"+fLY+"fRX:"+fRX+"fRY:"+fRY);
    }
    
    //得到人脸的落点
    private String execCalcDstThinFace()
    {
        //output log buffer
        String logBuffer = null;

        // Reads the source points, so it must follow execCalcSrcThinFace. Each source point shifts
        // horizontally by offset = level·0.01·radius·0.96 and vertically by an amount that depends
        // on the tilt. The destinations and radius are stored and a log string is returned.
        PointType leftEyePosition = m_leftEyePosition;
        PointType rightEyePosition = m_rightEyePosition;
        PointType mouthPosition = m_mouthPosition;

        PointType leftFacePosition = leftSrcThinFacePosition();  
        PointType rightFacePosition = RightSrcThinFacePosition();

        // centerPosition is the eye midpoint; edgeCPosition lies halfway from it to the mouth.
        PointType centerPosition = pointMake( leftEyePosition.x + (rightEyePosition.x-leftEyePosition.x)*0.5,  leftEyePosition.y + (rightEyePosition.y-leftEyePosition.y)*0.5 );
        PointType edgeCPosition = pointMake( centerPosition.x + (mouthPosition.x-centerPosition.x)*0.5,  centerPosition.y + (mouthPosition.y-centerPosition.y)*0.5 );

        //经验值，半径
        double radius = (distance(leftEyePosition,edgeCPosition) + distance(rightEyePosition,edgeCPosition) + distance(mouthPosition,edgeCPosition))/3;
        // The radius is the mean distance from edgeCPosition to the two eyes and the mouth, times
        // 1.5. Example: eyes at (100,100) and (200,100) with the mouth at (150,200) give edgeC
        // (150,150). The distances are 70.71, 70.71 and 50, their mean is 63.81, and the radius is
        // 95.71.
        radius= radius * 1.5;

        //眼睛效果的半径
        double eyeRadius = (rightEyePosition.x - leftEyePosition.x) * 0.25;

        PointType leftDstPoint ,rightDstPoint;

        //用来存储斜率结果
        double fRad;

        fRad = faceRadian();

        // A tilt of exactly 0, or NaN, takes the else branch. Because 1/tan(π/2 − a + π/18) equals
        // tan(a − π/18), one side moves vertically by offset·tan(a+10°) and the other by
        // offset·tan(a−10°). Example, frontal face with level 80 and radius 100: offset is 76.8
        // and fLT = 76.8·tan 10° ≈ 13.54, while fRT ≈ −13.54. So left goes to (x+76.8, y−13.54)
        // and right goes to (x−76.8, y−13.54).
        if(fRad > 0.0f)//向右斜着走
        {
            double  fRadTemp = fRad;
            double  fYOffset = m_fThinFaceLevel * 0.01 * radius * 0.96;

            //左边的点
            double fLT = fYOffset/Math.tan(PI_VALUE_2 - fRadTemp + PI_VALUE/18);


            //右边的点
            fYOffset = m_fThinFaceLevel * 0.01 * radius * 0.96;
            double fRT = fYOffset*Math.tan(fRadTemp+ PI_VALUE/18);

            leftDstPoint  = pointMake( (leftFacePosition.x + fYOffset),(leftFacePosition.y + fLT));
            rightDstPoint = pointMake( (rightFacePosition.x - fYOffset),(rightFacePosition.y - fRT));

        }
        else//向左斜着走
        {
            double  fRadTemp = -fRad;
            double  fLOffset = m_fThinFaceLevel * 0.01 * radius * 0.96;
            double  fLT = fLOffset * Math.tan(fRadTemp + PI_VALUE / 18);

            double fROffset = m_fThinFaceLevel * 0.01 * radius * 0.96;
            double fRT = fROffset / Math.tan(PI_VALUE_2 - fRadTemp + PI_VALUE / 18);

            leftDstPoint  = pointMake( (leftFacePosition.x + fLOffset),(leftFacePosition.y - fLT));
            rightDstPoint = pointMake( (rightFacePosition.x - fROffset),(rightFacePosition.y + fRT));
        }

        m_leftDstThinFacePosition = leftDstPoint;
        m_rightDstThinFacePosition= rightDstPoint;

        // Stored for edgeRadius(); this is the radius before any thin-level scaling.
        m_fEdgeRadius = radius;

        //log out
        {
            //text of num
            String leftEyePostionText 	= "leftEyePos=" + leftEyePosition.x 	+ "," + leftEyePosition.y;
            String rightEyePostionText 	= ";rightEyePos="+ rightEyePosition.x 	+ "," + rightEyePosition.y;
            String eyeStrongText 		=";eyeStrong=" 	+ 0.0;
            // eyeRadius, a quarter of the horizontal eye gap, appears only in this log text.
            String eyeRadiusText 		=";eyeRadius=" 	+ eyeRadius;

            String leftEdgeSrcPostionText 	= ";leftEdgeSrcPos="+ leftFacePosition.x 	+ "," + leftFacePosition.y;
            String leftEdgeDstPostionText 	= ";leftEdgeDstPos="+ leftDstPoint.x 	+ "," + leftDstPoint.y;
            String leftEdgeRadiusText 		=";leftEdgeRadius="+ radius;
            String leftEdgeStrongText 		=";leftEdgeStrong="+ 0.1;

            String rightEdgeSrcPostionText 	= ";rightEdgeSrcPos="+ rightFacePosition.x 	+ "," + rightFacePosition.y;
            String rightEdgeDstPostionText 	= ";rightEdgeDstPos="+ rightDstPoint.x 	+ "," + rightDstPoint.y;
            String rightEdgeRadiusText 		= ";rightEdgeRadius="+ radius;
            String rightEdgeStrongText 		= ";rightEdgeStrong="+ 0.1;

            // Entries are name=value pairs separated by ';', with coordinates joined by ','; the
            // strength values are fixed constants.
            logBuffer = leftEyePostionText 		+ rightEyePostionText
                    + eyeStrongText 			+ eyeRadiusText

                    + leftEdgeSrcPostionText 	+ leftEdgeDstPostionText
                    + leftEdgeRadiusText 		+ leftEdgeStrongText

                    + rightEdgeSrcPostionText 	+ rightEdgeDstPostionText
                    + rightEdgeRadiusText  		+ rightEdgeStrongText;
        }

        return logBuffer;
    }
    /******************* 浮点计算相关 e ********************/

    /******************* point/points/rect/rects相关 s ********************/
    private boolean PointEqualToPoint(PointType a, PointType b)
    {
        // Exact double comparison; both callers compare against a fresh (0,0) point to detect eyes
        // that were not set.
        return ((a.x == b.x)&&(a.y == b.y))?true:false;
    }

    private PointType pointMake(double x, double y)
    {
    	PointType pt = new PointType();
    	pt.x = x;
    	pt.y = y;
        return pt;
    }

    private RectType rectMake(double x, double y,double w, double h)
    {
    	RectType rect = new RectType();
        rect.point.x   = x;
        rect.point.y   = y;
        rect.size.width  = w;
        rect.size.height = h;
        return rect;
    }
    /******************* point/points/rect/rects相关 e ********************/

    /******************* set方法 ********************/
    public void  setLeftEyePosition(PointType pos)
    {
        m_leftEyePosition = pos;        
    }
    public void setRightPosition(PointType pos)
    {
        m_rightEyePosition = pos;
    }
    public void  setMouthPosition(PointType pos)
    {
        m_mouthPosition = pos;
    }

    public void  setFaceRect(RectType face)
    {
        m_faceRect = face;
    }

    //越大瘦脸程度越大
    public void  setThinFaceLevel(float level)
    {
        // The float widens to double and is not clamped, so a negative level moves both points the
        // opposite way.
        m_fThinFaceLevel = level;
    }
    /******************* set方法 e********************/


    /******************* 对外方法 ********************/
    //执行计算
    public String execCalc()
    {
        // Order matters: the face box feeds the corner rotation in the source step, and the
        // destination step reads the source points.
        execCalcFaceRect();

        execCalcSrcThinFace();
        return execCalcDstThinFace();
    }

    //由嘴部特征点得到的四个角
    public NoseType nosePosition()
    {
        // Copies the four mouth-corner coordinates from the latest PGEditFeatures.exec into the
        // new holder's points; before any execCalc they are all zero.
        NoseType nose = new NoseType();
        if(mFeatures != null)
        {
            MouthPoint mouthPoint = mFeatures.getMouthPoint();
            nose.leftTop.x = mouthPoint.leftTop.x;
            nose.leftTop.y = mouthPoint.leftTop.y;
            nose.leftBottom.x = mouthPoint.leftBottom.x;
            nose.leftBottom.y = mouthPoint.leftBottom.y;
            nose.rightTop.x = mouthPoint.rightTop.x;
            nose.rightTop.y = mouthPoint.rightTop.y;
            nose.rightBottom.x = mouthPoint.rightBottom.x;
            nose.rightBottom.y = mouthPoint.rightBottom.y;
        }
        return nose;
    }

    /**
     * This and the other three source and destination getters return null until execCalc runs.
     * They return the stored object itself, which the next execCalc replaces with a new one rather
     * than changing it.
     */
    public PointType leftDstThinFacePosition()
    {
        return m_leftDstThinFacePosition;
    }

    public PointType leftSrcThinFacePosition()
    {
        return m_leftSrcThinFacePosition;
    }

    public PointType RightSrcThinFacePosition()
    {
        return m_rightSrcThinFacePosition;
    }

    public PointType rightDstThinFacePosition()
    {
        return m_rightDstThinFacePosition;
    }

    //边缘的半径和强度
    public double  edgeRadius()
    {
        // Zero until execCalc has run.
        return m_fEdgeRadius;
    }
    public float  edgeStrong()
    {
        // Fixed strength that does not depend on the thin level.
        return (float) 0.15;
    }
    
    private PointType leftFacePosition()
    {
    	// Returns a copy of the feature cheek point, or (0,0) if mFeatures is null; the source
    	// step rotates this copy.
    	PointType point = new PointType();
    	if(mFeatures != null)
    	{
    		point = pointMake(mFeatures.getLeftFacePoint().x, mFeatures.getLeftFacePoint().y);
    	}
        return point;
    }
    
    private PointType rightFacePosition()
    {
    	PointType point = new PointType();
    	if(mFeatures != null)
    	{
    		point = pointMake(mFeatures.getRightFacePoint().x, mFeatures.getRightFacePoint().y);
    	}
        return point;
    }
    
    /**
     * Mutable coordinate holder; FaceAndDegree writes into instances passed to it.
     */
    public static class PointType
    {
    	public double x;
        public double y;	
    }
    
    public static class SizeType
    {
    	public double width;
        public double height;
    }
    
    public static class RectType
    {
        /**
         * The origin and size objects are created with the rect, so rectMake can set their fields
         * directly.
         */
        public PointType point = new PointType();
        public SizeType size = new SizeType();        
    }
    
    /**
     * Places mouth-corner, cheek and blush points from two eyes and a mouth, measured along the
     * eye line and its perpendicular so they turn with head tilt. exec must run first. The getters
     * hand out the internal points, which the next exec overwrites in place.
     */
    public static class PGEditFeatures
    {
    	private static final double FEATURES_PI = 3.1415926535897932384626433832795;
    	private static final double FEATURES_PI_HALF = 1.5707963267948966192313216916398;
    	private static final double MOUTH_POINT_ANGLE = 29.618;
    	
	    private DoublePoint leftEye = new DoublePoint();
	    private DoublePoint rightEye = new DoublePoint();
		private DoublePoint mouth = new DoublePoint();
				    
		private DoublePoint mouthLeftTop = new DoublePoint();
		private DoublePoint mouthRightTop = new DoublePoint();
		private DoublePoint mouthLeftBottom = new DoublePoint();
		private DoublePoint mouthRightBottom = new DoublePoint();
		
	    private DoublePoint leftFace = new DoublePoint();
	    private DoublePoint rightFace = new DoublePoint();
	    private DoublePoint leftBlush = new DoublePoint();
	    private DoublePoint rightBlush = new DoublePoint();
	    
		int miMX;
		int miMY;
		int miLEyeX;
		int miLEyeY;
		int miREyeX;
		int miREyeY;
    	
		public void exec(double leftEyeX, double leftEyeY, double rightEyeX, double rightEyeY, double mouthX, double mouthY)
		{
			leftEye.x = leftEyeX;
			leftEye.y = leftEyeY;
			rightEye.x = rightEyeX;
			rightEye.y = rightEyeY;
			mouth.x = mouthX;
			mouth.y = mouthY;
			
			double fDistance = Math.sqrt((rightEye.x - leftEye.x) * (rightEye.x - leftEye.x) + (rightEye.y - leftEye.y)*(rightEye.y - leftEye.y));
			
			// fEarEdgeAll divides the half gap by 1.618, and fLeftEyeBottom divides it by 1.618
			// twice. Example: an eye gap of 100 gives 50, 30.90 and 19.10.
			double fEarEdgeHalf = fDistance * 0.5;
			double fEarEdgeAll = fEarEdgeHalf / 1.618;
			
			// fReference is the signed eye-line angle, in −π..π: acos of the x gap over the
			// distance, negated when the left eye has the larger y. Eyes at the same point divide
			// by zero and give NaN.
			double fReference = Math.acos((rightEye.x - leftEye.x)/fDistance);
			if(leftEye.y > rightEye.y)
			{
			    fReference = -fReference;
			}
			
			double fLeftEyeBottom = fEarEdgeAll/1.618;
			
			// Stepping back half the gap from the right eye along the eye line lands on the eye
			// midpoint; f is that point's distance to the mouth.
			double fOldRX = rightEye.x - fEarEdgeHalf*Math.cos(fReference);
			double fOldRY = rightEye.y - fEarEdgeHalf*Math.sin(fReference);
			
			double f = Math.sqrt((fOldRX - mouth.x)*(fOldRX - mouth.x) + (fOldRY - mouth.y)*(fOldRY - mouth.y));

			// fLMouth lies 0.78·f from the mouth, against the perpendicular direction ref+π/2.
			// Example: eyes at (100,100) and (200,100) with the mouth at (150,200) give f = 100
			// and fLMouth = (150,122).
			double fLMouthX = mouth.x - f*0.78*Math.cos(fReference+FEATURES_PI_HALF);
			double fLMouthY = mouth.y - f*0.78*Math.sin(fReference+FEATURES_PI_HALF);

			double  fMouthXLeftWidth = fEarEdgeHalf*0.5;
			
			//嘴角点相对嘴中心的角度（弧度）
			double fRadian = 2.067726471422722;
			
			// The four corner points sit on a circle around fLMouth whose radius is a quarter of
			// the eye gap, at angles ref∓fRadian and ref∓fRadian/2.
			mouthLeftTop.x = fLMouthX + fMouthXLeftWidth*Math.cos(fReference - fRadian);
			mouthLeftTop.y = fLMouthY + fMouthXLeftWidth*Math.sin(fReference - fRadian);

			mouthRightTop.x = fLMouthX + fMouthXLeftWidth*Math.cos(fReference - fRadian/2.0);
			mouthRightTop.y = fLMouthY + fMouthXLeftWidth*Math.sin(fReference - fRadian/2.0);

			mouthLeftBottom.x = fLMouthX + fMouthXLeftWidth*Math.cos(fReference + fRadian);
			mouthLeftBottom.y = fLMouthY + fMouthXLeftWidth*Math.sin(fReference + fRadian);

			mouthRightBottom.x = fLMouthX + fMouthXLeftWidth*Math.cos(fReference + fRadian/2.0);
			mouthRightBottom.y = fLMouthY + fMouthXLeftWidth*Math.sin(fReference + fRadian/2.0);


			// fRadian is reused as π/2 − ref, so the f terms step along the same perpendicular.
			// Each cheek point starts at its eye, moves outward along the eye line by
			// fLeftEyeBottom, then moves f along that perpendicular. Example above: leftFace is
			// (80.90,200) and rightFace is (219.10,200).
			fRadian = FEATURES_PI_HALF-fReference;

			leftFace.x = leftEye.x-fLeftEyeBottom*Math.cos(fReference) - f*Math.cos(fRadian);
			leftFace.y = leftEye.y-fLeftEyeBottom*Math.sin(fReference) + f*Math.sin(fRadian);

			rightFace.x = rightEye.x + fLeftEyeBottom*Math.cos(fReference) - f*Math.cos(fRadian);
			rightFace.y = rightEye.y + fLeftEyeBottom*Math.sin(fReference) + f*Math.sin(fRadian);

			
			// fDistance is reused for the gap from the eye midpoint to fLMouth, and f becomes
			// 1.618 times that gap. Each blush point lies that far from its eye along the same
			// perpendicular. Example above: the gap is 22, f is 35.60 and leftBlush is
			// (100,135.60).
			fDistance = Math.sqrt((fOldRX - fLMouthX)*(fOldRX - fLMouthX) + (fOldRY - fLMouthY)*(fOldRY - fLMouthY));
			f = 1.618*fDistance;


			leftBlush.x = leftEye.x - f*Math.cos(FEATURES_PI_HALF - fReference);
			leftBlush.y = leftEye.y + f*Math.sin(FEATURES_PI_HALF - fReference);

			rightBlush.x = rightEye.x - f*Math.cos(FEATURES_PI_HALF - fReference);
			rightBlush.y = rightEye.y + f*Math.sin(FEATURES_PI_HALF - fReference);
		}
		

		public PGEditFeatures()
		{			
		}
		
		public void SetLeftEyeX(int nX)
		{
			miLEyeX = nX;
		}
		
		public void SetLeftEyeY(int nY)
		{
			miLEyeY = nY;
		}
		
		public void SetRightEyeX(int nX)
		{
			miREyeX = nX;
		}
		
		public void SetRightEyeY(int nY)
		{
			miREyeY = nY;
		}
		
		public void SetMouthX(int x)
		{
			miMX = x;
		}
		
		public void SetMouthY(int y)
		{
			miMY = y;
		}
		
		public MouthPoint getMouthPoint()
		{
			// Each call builds a new holder, but its four fields are the internal points
			// themselves, so a later exec changes values seen through an earlier result.
			MouthPoint mouth = new MouthPoint();
			mouth.leftTop = mouthLeftTop;
			mouth.rightTop =  mouthRightTop;
			mouth.leftBottom =  mouthLeftBottom;
			mouth.rightBottom =  mouthRightBottom;
			
			return mouth;
		}
		
		public DoublePoint getLeftBlushPoint()
		{
			return leftBlush;
		}
		
		public DoublePoint getRightBlushPoint()
		{
			return rightBlush;
		}

		public DoublePoint getLeftFacePoint()
		{
			return leftFace;
		}
		
		public DoublePoint getRightFacePoint()
		{
			return rightFace;
		}

		public void executeFaceLift()
		{
			
		}
		public void executeBigEye()
		{
			
		}

		//在data(width*height)中以(centerX, centerY)为圆心、radius为半径画圆
	    public void drawCircle(int[] data, int width , int height , int centerX, 
	    		int centerY, int radius, int  colorValue)  
	    {  
	     	float angle ;  
	    	
	        // Samples the circle in 0.1° steps, about 3600 points with the float step gathering
	        // rounding, and rounds each to a pixel. Pixels outside width×height are skipped; the
	        // rest get colorValue at row-major index j·width+i.
	        for (angle = 0; angle < 360; angle+=0.1)  
	        {   
	            int i = (int) Math.round(centerX + radius * Math.cos(angle * FEATURES_PI / 180));  
	            int j= (int) Math.round(centerY + radius * Math.sin(angle * FEATURES_PI / 180));
	            if(i >= 0 && j >= 0 && i< width && j<height)
	            data[j*width+i] = colorValue;  
	        }   
	    }  
	}

		public static class MouthPoint
		{
			public  DoublePoint leftTop = new DoublePoint();
			public  DoublePoint rightTop = new DoublePoint();
			public  DoublePoint leftBottom = new DoublePoint();
			public  DoublePoint rightBottom = new DoublePoint();
		}
		
		public static class DoublePoint
		{
			public double x;
			public double y;
		}			

    		//鼻子的位置
    		public static class NoseType
    		{
    			/**
    			 * The fields are private, yet nosePosition in the enclosing class writes their
    			 * coordinates directly; the setters replace whole point objects.
    			 */
    			private PointType leftTop = new PointType();
    			private PointType rightTop = new PointType();
    			private PointType leftBottom = new PointType();
    			private PointType rightBottom = new PointType();
    			public void setLeftTop(PointType leftTop) {
    				this.leftTop = leftTop;
    			}
    			public void setRightTop(PointType rightTop) {
    				this.rightTop = rightTop;
    			}
    			public void setLeftBottom(PointType leftBottom) {
    				this.leftBottom = leftBottom;
    			}
    			public void setRightBottom(PointType rightBottom) {
    				this.rightBottom = rightBottom;
    			}
    			public PointType getLeftTop() {
    				return leftTop;
    			}
    			public PointType getRightTop() {
    				return rightTop;
    			}
    			public PointType getLeftBottom() {
    				return leftBottom;
    			}
    			public PointType getRightBottom() {
    				return rightBottom;
    			}
    			
    		}
    		}
