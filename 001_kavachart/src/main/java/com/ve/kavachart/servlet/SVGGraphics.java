/*
 * Records Graphics2D drawing calls as SVG element strings rather than pixels, while a wrapped
 * Graphics2D keeps the current color and font and answers metrics and other queries. Each draw or
 * fill builds its element at once from that color and font and from the accumulated translate and
 * rotate state, then appends it to primitives; a gradient goes to gradients. getLinkMap, through
 * generateLinkMap and addToolTipText, adds hover polygons, links and hidden tooltip boxes and text
 * for each datum. These share ids with a script that shows them on mouse-over. getBytes, called
 * once drawing and the link map are done, writes header and script, then defs, then body,
 * optionally gzipped.
 */
package com.ve.kavachart.servlet;

import com.ve.kavachart.chart.Chart;
import com.ve.kavachart.chart.ChartInterface;
import com.ve.kavachart.chart.Dataset;
import com.ve.kavachart.chart.Datum;
import com.ve.kavachart.chart.GanttChart;
import com.ve.kavachart.chart.Highlighter;
import com.ve.kavachart.chart.HorizBarChart;
import com.ve.kavachart.chart.PieChart;
import com.ve.kavachart.chart.StackBarChart;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.AttributedCharacterIterator;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

class SVGGraphics extends Graphics2D implements Cloneable{
	
	/**
	 * Holds the current color and font and supplies font metrics, device configuration, transform,
	 * clip and hints. Every SVG element reads its color and font from here at the moment it is
	 * built.
	 */
	Graphics2D baseGraphics;
	
	/**
	 * Set only by setPaint and cleared by setColor. fillRect and fillPolygon emit a gradient only
	 * while this holds a GradientPaint.
	 */
	Paint paint;
	Font font;
	
	/**
	 * Accumulated rotation in radians, plus the pivot of the latest rotate(rot, x, y) call, all
	 * read by transformToSVG.
	 */
	double rotation = 0;
	double rotateAroundX = 0;
	double rotateAroundY = 0;
	
	Font defaultFont;
	
	/**
	 * Running offset from translate(int, int). Each element copies the current offset into its
	 * transform attribute when built, so later translate calls do not move elements already
	 * recorded.
	 */
	Point translate = new Point(0,0);
	
	Stroke stroke;
	
	/**
	 * When true, getBytes gzips the whole document.
	 */
	boolean useCompression=true;
	
	/**
	 * Next number for gradient ids g0, g1, and so on, so each built gradient gets a distinct id.
	 */
	int gradientCount = 0;

	NumberFormat doubleFormatter =
		NumberFormat.getNumberInstance();
	
	/**
	 * Finished SVG element strings in call order. getBytes writes gradients inside defs, then
	 * primitives, then tooltips, then hotSpots, each list in its own section.
	 */
	Vector primitives = new Vector();
	Vector gradients = new Vector();
	Vector tooltips = new Vector();
	Vector hotSpots = new Vector();
	
	public SVGGraphics(Graphics2D g, int width, int height){
		doubleFormatter.setMaximumFractionDigits(3);
		baseGraphics = g;
	}


	/** takes the translate and rotate parameters that are pushed down from higher levels (using graphics.translate)
	and converts them to an SVG-compliant transform text string.  The general form of the string is
	transform="translate(tx, ty) or
	transform="rotate(degreeRotate) */
	String transformToSVG(){
		// With no offset and no rotation the attribute is left out entirely, and the element gets
		// an empty string.
		if (translate.x == 0 && translate.y==0 && rotation==0) return "";
		
		StringBuffer sb = new StringBuffer(" transform=\"");
		// A rotation is applied about its pivot: move the pivot (plus the offset) into place,
		// rotate, then move back. Example: offset (5,5) and rotation π/2 about (10,20) give
		// translate(15.0,25.0) rotate(90.0) translate(-10.0,-20.0).
		if (rotation!=0){
			double degreeRotate = rotation/(Math.PI*2)*360;
			sb.append("translate(" + (rotateAroundX+translate.x) + "," + (rotateAroundY+translate.y) +") ");
			sb.append("rotate(" + degreeRotate + ") ");
			sb.append("translate(" + (-rotateAroundX) + "," + (-rotateAroundY) +") ");			
		} else if (translate.x != 0 || translate.y!=0) {
			sb.append("translate(" + translate.x + "," + translate.y +") ");			
		}
		
		sb.append("\" ");
		return sb.toString();
	}

	public void draw(Shape shape) {
		// Walks the shape's untransformed path and takes the first coordinate pair of every
		// segment, joining them with straight L commands. It ends with a line back to the first
		// point, so the outline is always closed and stroked in the current color.
		PathIterator pi =shape.getPathIterator(null);
		double [] coords = new double[6];
		pi.currentSegment(coords);
		double xStart = coords[0], yStart = coords[1];
				
		StringBuffer s = new StringBuffer("<path style=\"fill:none;stroke:" + colorDef (baseGraphics.getColor()) +"\"");
		s.append(" d=\"M " + coords[0] + " " + coords[1] + " ");
		pi.next();
		while (!pi.isDone()){
			pi.currentSegment(coords);
			s.append("L " + coords[0] + " " + coords[1] + " ");
			pi.next();
		}
		s.append("L " + xStart + " " + yStart + "\" ");
		s.append(transformToSVG());
		s.append("/>");
		primitives.addElement(s.toString());
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver observer) {
		/** can't output images**/
		return false;
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
	}

	public void drawString(String s, int x, int y) {
		// Maps the AWT style bits to CSS. Bold italic gives font-style:italic;font-weight:bold;,
		// and plain gives font-style:normal;.
		int style = baseGraphics.getFont().getStyle();
		String fontStyle = "font-style:normal;";
		if ((style & Font.ITALIC) != 0) fontStyle = "font-style:italic;";
		if ((style & Font.BOLD) != 0) fontStyle += "font-weight:bold;";
		
		// The text content goes through escapeXml. The y value is used as the SVG text baseline,
		// as in AWT.
		String str =
			"<text x=\"" + x + "\" y=\"" + y +"\" "
			+ "style=\"fill:"+ colorDef(baseGraphics.getColor()) +";"
			+"font-family:&apos;" + baseGraphics.getFont().getFamily() + "&apos;;"
			+ "font-size:" + baseGraphics.getFont().getSize() + ";" 
			+ fontStyle
			+ "stroke:none\" xml:space=\"preserve\" "
			+ transformToSVG()
			+  ">" + escapeXml(s) + "</text>";
		primitives.addElement(str);
	}

	public void drawString(String str, float x, float y) {
		System.out.println("draw String in float space");
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
	}

	public void drawGlyphVector(GlyphVector glyphs, float x, float y) {
	}

	public void fill(Shape shape) {
		// Same path walk as draw, but filled with the current color. The color's alpha becomes
		// fill-opacity, so alpha 128 gives 0.5019607843137255.
		PathIterator pi =shape.getPathIterator(null);
		double [] coords = new double[6];
		pi.currentSegment(coords);
		double xStart = coords[0], yStart = coords[1];
				
		StringBuffer s = new StringBuffer("<path style=\"stroke:none;fill:" + colorDef (baseGraphics.getColor()) +";fill-opacity:"
				+ (baseGraphics.getColor().getAlpha()/255d) +";\"");
		s.append(" d=\"M " + coords[0] + " " + coords[1] + " ");
		pi.next();
		while (!pi.isDone()){
			pi.currentSegment(coords);
			s.append("L " + coords[0] + " " + coords[1] + " ");
			pi.next();
		}
		s.append("L " + xStart + " " + yStart + "\" ");
		s.append(transformToSVG());
		s.append("/>");
		primitives.addElement(s.toString());
	}

	public boolean hit(Rectangle rect, Shape shape, boolean onlyHit) {
		return false;
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return baseGraphics.getDeviceConfiguration();
	}

	public void setComposite(Composite composite) {
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		// a solid color is drawn with the base color, as setColor does
		if (paint instanceof Color) baseGraphics.setColor((Color) paint);
	}

	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return baseGraphics.getRenderingHint(hintKey);
	}

	public void setRenderingHints(Map hints) {
	}

	public void addRenderingHints(Map hints) {
	}

	public RenderingHints getRenderingHints() {
		return baseGraphics.getRenderingHints();
	}

	/**
	 * Offsets add up: translate(10,0) then translate(5,5) leaves (15,5). Only elements drawn
	 * afterwards see the change.
	 */
	public void translate(int x, int y) {
		translate.x += x;
		translate.y += y;
	}

	public void translate(double dx, double dy) {
		System.out.println("translating double");
	}

	public void rotate(double theta) {
		System.out.println("rotate double");
	}

	/**
	 * Rotations add, but the pivot is replaced by the latest one. transformToSVG turns the total
	 * into degrees.
	 */
	public void rotate(double rot, double x, double y) {
		rotation+= rot;
		rotateAroundX = x;
		rotateAroundY = y;
	}

	public void scale(double sx, double sy) {
	}

	public void shear(double shx, double shy) {
	}

	public void transform(AffineTransform xform) {
		System.out.println("transform to");
	}

	public void setTransform(AffineTransform xform) {
	}

	public AffineTransform getTransform() {
		return baseGraphics.getTransform();
	}

	/**
	 * Falls back to the base graphics when no paint is set, including after setColor.
	 */
	public Paint getPaint() {
		if (paint != null) return paint;
		return baseGraphics.getPaint();
	}

	public Composite getComposite() {
		return baseGraphics.getComposite();
	}

	public void setBackground(Color color) {
	}

	public Color getBackground() {
		return baseGraphics.getBackground();
	}

	public Stroke getStroke() {
		return baseGraphics.getStroke();
	}

	public void clip(Shape shape) {
	}

	public FontRenderContext getFontRenderContext() {
		return baseGraphics.getFontRenderContext();
	}

	/**
	 * Object.clone copies fields shallowly. The copy shares the primitive, gradient and tooltip
	 * lists, so it writes into the same document; it also shares baseGraphics. The translate
	 * Point is copied, so the copy's offsets stay its own.
	 */
	public Graphics create() {
		try{
    		SVGGraphics g = (SVGGraphics)clone();
    		g.translate = new Point(translate);
    		return g;
    	}
		catch(Exception e){
			System.out.println("failed to create");
			return null;
		}
	}


	public Color getColor() {
		return baseGraphics.getColor();
	}

	/**
	 * Clearing paint here means a GradientPaint set earlier stops applying once a plain color is
	 * chosen.
	 */
	public void setColor(Color color) {
		paint = null;
		baseGraphics.setColor(color);
	}
	
	public void setPaintMode() {
	}

	public void setXORMode(Color color) {
	}

	public Font getFont() {
		return baseGraphics.getFont();
	}

	/**
	 * Also kept in font, so generateLinkMap can read back the tooltip font it has just set.
	 */
	public void setFont(Font f){
		font = f;
		baseGraphics.setFont(f);
	}

	public FontMetrics getFontMetrics(Font f) {
		return baseGraphics.getFontMetrics(f);
	}

	public Rectangle getClipBounds() {
		return baseGraphics.getClipBounds();
	}


	public void clipRect(int x, int y, int width, int height) {
	}

	public void setClip(int x, int y, int width, int height) {
	}

	public Shape getClip() {
		return baseGraphics.getClip();
	}


	public void setClip(Shape shape) {
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		
		// Stroked in the current color with no fill. The offset and rotation come from
		// transformToSVG at this moment.
		String s = "<line x1=\"" + x1 + "\" y1=\"" + y1 + "\" x2=\"" + x2 + "\" y2=\"" + y2
			+ "\" style=\"stroke:" + colorDef (baseGraphics.getColor()) +";"
			+ "fill:none;\" " + transformToSVG() +  "/>";
		primitives.addElement(s);		
	}

	public void fillRect(int x, int y, int szX, int szY) {
		// A GradientPaint adds a linearGradient to the defs, and the fill refers to it by id, as
		// url(#g0). Otherwise the current color is used. Opacity still comes from the current
		// color's alpha, not from the gradient colors.
		String fill = null;
		if (paint instanceof GradientPaint){
			fill = buildGradient();
		}
		if (fill == null) fill = colorDef(baseGraphics.getColor());
		else fill = "url(#" + fill + ")";
		
		String s = "<rect x=\"" + x + "\" y=\"" + y + "\" width=\"" + szX + "\" height=\"" + szY + "\""
			+ " style=\"stroke:none;"
			+ "fill:" + fill + ";fill-opacity:" 
			+ (baseGraphics.getColor().getAlpha()/255d) +";\" "
			+ transformToSVG() +  "/>";
		primitives.addElement(s);		
	}

	public void drawRect(int x, int y, int szX, int szY) {
		String s = "<rect x=\"" + x + "\" y=\"" + y + "\" width=\"" + szX + "\" height=\"" + szY + "\""
			+ " style=\"fill:none;"
			+ "stroke:" + colorDef(baseGraphics.getColor()) +";\" " 
			+ transformToSVG() +  "/>";
		primitives.addElement(s);		
	}

	/**
	 * Example: Color(0,0,128) has RGB 0x000080; or-ing 0x1000000 gives 1000080, and dropping the
	 * first digit leaves 000080. The alpha byte is masked off, so transparency never appears in
	 * this string.
	 */
	private String colorDef(Color c){
		// six hex digits of the RGB value, zero padded
		return "#" + Integer.toHexString((c.getRGB() & 0xFFFFFF) | 0x1000000).substring(1);
	}

	/**
	 * Replaces the five XML special characters with entities. A null argument becomes the text
	 * null through String.valueOf.
	 */
	private static String escapeXml(String in){
		String str = String.valueOf(in);
		StringBuffer sb = new StringBuffer(str.length());
		for (int i=0; i<str.length(); i++){
			char c = str.charAt(i);
			switch (c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Writes a linearGradient with its stops into gradients and returns its fresh id.
	 * userSpaceOnUse puts the gradient in the same coordinates as the shapes, so its end points
	 * line up with the paint's own points.
	 */
	private String buildGradient(){

		GradientPaint gp = (GradientPaint)paint;
		Point2D p1 = gp.getPoint1();
		Point2D p2 = gp.getPoint2();

		Color startColor = gp.getColor1();
		Color endColor = gp.getColor2();
		boolean reflect = gp.isCyclic();

		/** set up the gradient **/
		String gradientID = "g" + gradientCount;
		gradientCount++;
		StringBuffer sb = new StringBuffer("<linearGradient ");
		sb.append("gradientUnits=\"userSpaceOnUse\" ");
		// For a cyclic paint, x2 and y2 lie as far past p2 as p1 lies before it (2*p2 - p1) and the
		// 50% stop holds the end color, so the color runs start, end, start. With p1 at (0,0) and
		// p2 at (10,0), x2 is 20 and the end color falls at 10.
		if (reflect){
			sb.append("x1=\"" +  p1.getX() + "\" y1=\"" + p1.getY() + "\" x2=\"" +  (p2.getX()*2 - p1.getX()) + "\" y2=\"" + (p2.getY()*2 - p1.getY()) + "\" ");
		} else {
			sb.append("x1=\"" +  p1.getX() + "\" y1=\"" + p1.getY() + "\" x2=\"" +  (p2.getX()) + "\" y2=\"" + (p2.getY()) + "\" ");			
		}
		sb.append("id=\"" + gradientID + "\">" );
		gradients.addElement(sb.toString());
		
		String s = "<stop style=\"stop-color:" + colorDef(startColor) + ";\" offset=\"0%\" />";
		gradients.addElement(s);
		if (reflect){
			s = "<stop style=\"stop-color:" + colorDef(endColor) + ";\" offset=\"50%\" />";
			gradients.addElement(s);
			s = "<stop style=\"stop-color:" + colorDef(startColor) + ";\" offset=\"100%\" />";
			gradients.addElement(s);
		} else {
			s = "<stop style=\"stop-color:" + colorDef(endColor) + ";\" offset=\"100%\" />";
			gradients.addElement(s);
		}
		gradients.addElement("</linearGradient>");
		return gradientID;
	}

	public void clearRect(int x, int y, int width, int height) {
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	public void drawOval(int x, int y, int width, int height) {
	}

	/**
	 * Approximates the oval with a 40-point polygon drawn through fillPolygon, so a gradient paint
	 * applies here too. Example: startX 0 and sizeX 20 give centerX 10 and a first point at x 20,
	 * the right edge. Points are rounded to whole pixels.
	 */
	public void fillOval(int startX, int startY, int sizeX, int sizeY) {
		//
		//	if it's an oval, fill it as a polygon
		//
	
		int nPts = 40;						//	40 = nice circle
		double segmentSize = Math.PI * 2 / nPts;
		int [] xVals = new int [nPts];
		int [] yVals = new int [nPts];
	
		double radians = 0;
		int centerX = startX + sizeX/2;
		int centerY = startY + sizeY/2;
	
		for (int i=0; i<nPts; i++) {
			xVals[i] = centerX+ (int)Math.round(sizeX/2.0 * Math.cos(radians));
			yVals[i] = centerY + (int)Math.round(sizeY/2.0 * Math.sin(radians));
			radians += segmentSize;
		}
	
		fillPolygon(xVals, yVals, nPts);
	}

	public void drawArc(int ulx, int uly, int width, int height, int startAngle, int arcAngle) {
			
		float[] x = null;
		float[] y = null;
		double increment=0.017453292519943295;
		
		// A zero sweep draws nothing.
		if(arcAngle==0) return;
		
		Point center = new Point(ulx+(width/2)+1,uly+height/2);
	
		
		height++;
		
		double startRadians=(((double)startAngle)/180)*Math.PI;
		double totalRadians=(((double)arcAngle)/180)*Math.PI;
	
		// Gives one point per increment of the sweep. A negative or very small arcAngle yields
		// fewer than two points and falls to the two-point branch, which draws one straight
		// segment from the start angle to the end angle.
		int nPoints = (int) (totalRadians/increment);
		
		if(nPoints>=2) {
			
			// If there are at least two point in the arc:
			
			x=new float[nPoints];
			y=new float[x.length];
		
			double currentRadians=startRadians;
		
			// Points step by increment from the start angle and fill every slot but the last,
			// which is set afterwards.
			for(int i=0; i<nPoints-1; i++) {
				if(i==(nPoints-1)) currentRadians=startRadians+totalRadians;
				double xVal = center.x + Math.cos(currentRadians) * (width/2);
				double yVal = center.y + Math.sin(currentRadians) * (height/2);
				x[i]=(float) xVal;
				y[i]=(float) yVal;
				currentRadians+=increment;
			}
			
			// Ensure that the end point is included in the arc:
			
			x[nPoints-1]=(float) (center.x+Math.cos(startRadians+totalRadians) * (width/2));
			y[nPoints-1]=(float) (center.y+Math.sin(startRadians+totalRadians) * (height/2));
	
		}else {
			
			// If there are fewer than two points in the arc:
			
			x=new float[2];
			y=new float[2];
			
			x[0]=(float) (center.x+Math.cos(startRadians) * (width/2));
			y[0]=(float) (center.y+Math.sin(startRadians) * (height/2));
			x[1]=(float) (center.x+Math.cos(startRadians+totalRadians) * (width/2));
			y[1]=(float) (center.y+Math.sin(startRadians+totalRadians) * (height/2));
		
		}
	
		// The arc is left open, with no segment back to the start.
		StringBuffer s = new StringBuffer("<path style=\"fill:none;stroke:" 
				+ colorDef (baseGraphics.getColor()) +";fill-opacity:"
				+ (baseGraphics.getColor().getAlpha()/255d) +";\"");
		s.append(" d=\"M " + x[0] + " " + y[0] + " ");
		for (int i=1; i<x.length; i++){
			s.append("L " + x[i] + " " + y[i] + " ");
		}
		s.append("\" " + transformToSVG() +  "/>");
		primitives.addElement(s.toString());
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		System.out.println("fillArc");
	}

	public void drawPolyline(int[] x, int[] y, int n) {
		// Joins the first n points with straight lines and leaves the path open. n must be at
		// least 1 and no larger than either array.
		StringBuffer s = new StringBuffer("<path style=\"fill:none;stroke:" 
				+ colorDef (baseGraphics.getColor()) +";\"");
		s.append(" d=\"M " + x[0] + " " + y[0] + " ");
		for (int i=1; i<n; i++){
			s.append("L " + x[i] + " " + y[i] + " ");
		}
		s.append("\" " + transformToSVG() +  "/>");
		primitives.addElement(s.toString());
	}

	public void drawPolygon(int[] x, int[] y, int n) {
		// Like drawPolyline, but it ends with a line back to the first point so the outline
		// closes.
		StringBuffer s = new StringBuffer("<path style=\"fill:none;stroke:" 
				+ colorDef (baseGraphics.getColor()) +";fill-opacity:"
				+ (baseGraphics.getColor().getAlpha()/255d) +";\"");
		s.append(" d=\"M " + x[0] + " " + y[0] + " ");
		for (int i=1; i<n; i++){
			s.append("L " + x[i] + " " + y[i] + " ");
		}
		s.append("L " + x[0] + " " + y[0] + "\" ");
		s.append(transformToSVG());
		s.append("/>");
		primitives.addElement(s.toString());
	}

	public void fillPolygon(int[] x, int[] y, int n) {
		// Picks the gradient or color as fillRect does. No closing segment is written, since an
		// SVG fill closes the path by itself.
		String fill = null;
		if (paint instanceof GradientPaint){
			fill = buildGradient();
		}
		if (fill == null) fill = colorDef(baseGraphics.getColor());
		else fill = "url(#" + fill + ")";
		
		StringBuffer s = new StringBuffer("<path style=\"stroke:none;fill:"); 
		s.append(fill + ";fill-opacity:"
				+ (baseGraphics.getColor().getAlpha()/255d) +";\"");
		s.append(" d=\"M " + x[0] + " " + y[0] + " ");
		for (int i=1; i<n; i++){
			s.append("L " + x[i] + " " + y[i] + " ");
		}
		s.append("\" " + transformToSVG() +  "/>");
		primitives.addElement(s.toString());
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		System.out.println("drawImage img int int imageobserver");
		return false;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return false;
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return false;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return false;
	}

	public boolean drawImage(Image img, int sx1, int sy1, int sx2, int sy2, int dx1, int dy1, int dx2, int dy2, ImageObserver observer) {
		return false;
	}

	public boolean drawImage(Image img, int sx1, int sy1, int sx2, int sy2, int dx1, int dy1, int dx2, int dy2, Color bgcolor, ImageObserver observer) {
		return false;
	}

	public void dispose() {
		baseGraphics.dispose();
	}


	String encoding = "ISO-8859-1";  
	
	/**
	 * Assembles the document from the recorded lists at the moment of the call, so call it after
	 * all drawing and getLinkMap. With compression on, the bytes form a gzip stream. The writer
	 * uses the same encoding that the XML declaration names.
	 */
	public byte [] getBytes() throws IOException{
		PrintWriter writer;
		GZIPOutputStream zipOutputStream = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (useCompression){
			zipOutputStream = new GZIPOutputStream(out);
			try{
				writer =
					new PrintWriter(new OutputStreamWriter(zipOutputStream, encoding));
			} catch(UnsupportedEncodingException e){
				System.out.println("unsupported encoding in KavaChart.  Using default");
				writer = new PrintWriter(zipOutputStream);
			}
		} else {
			try{
				writer =
					new PrintWriter(new OutputStreamWriter(out, encoding));
			} catch(UnsupportedEncodingException e){
				System.out.println("unsupported encoding in KavaChart.  Using default");
				writer = new PrintWriter(out);
			}
		}
		
		doHeader(writer);
		doDefs(writer);
		doBody(writer);

		// Closing the writer closes the gzip stream, which writes its trailer. Only after that is
		// the byte array complete.
		writer.flush();
		writer.close();
		if (useCompression){
			zipOutputStream.close();
		}
	
		return out.toByteArray();
	}

	/**
	 * The script defines getDoc, run from the svg onload to find the document, and tooltip(region,
	 * vis). For region o5, vis 1 sets o5 to fill-opacity 0.25, shows box o5tip at full fill and
	 * stroke opacity, and shows text ids o5tt0 to o5tt9. vis 0 sets them all back to 0.
	 */
	void doHeader(PrintWriter writer){
		writer.println("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
		writer.println();
		writer.println("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 20000303 Stylable//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11-flat-20030114.dtd\" >");
		writer.print("<svg onload=\"getDoc(evt)\"");
		writer.println("   xmlns:svg=\"http://www.w3.org/2000/svg\"");
		writer.println("   xmlns=\"http://www.w3.org/2000/svg\"");
		writer.println("   xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
		writer.println(" xml:space=\"preserve\" >");
		writer.println();
		writer.println("<!--Output generated by KavaChart 5.3.0b from Sample Vendor (vendor.example)-->");
		writer.println();
		writer.println("<script type=\"text/ecmascript\"><![CDATA[");

		/** start of tooltip support **/
		/** write the tooltip support functions **/
		writer.println("var doc;");
		
		writer.println("function getDoc(e){ ");
		writer.println("\tif(e.getCurrentNode)");
		writer.println("\t\tdoc = e.getCurrentNode().getOwnerDocument();");
		writer.println("\telse");
		writer.println("\t\tdoc = document;");
		writer.println("}");
		writer.println();
		writer.println("function tooltip(region, vis){");
		writer.println("var obj, style;");
		writer.println();
		writer.println("\tobj = doc.getElementById(region);");
		writer.println("\tif (obj != null){");
		writer.println("\t\tstyle = obj.getStyle();");
		writer.println("\t\tif (vis == 1) ");
		writer.println("\t\t\tstyle.setProperty ('fill-opacity', '0.25', '1.0');");
		writer.println("\t\telse ");
		writer.println("\t\t\tstyle.setProperty ('fill-opacity', '0.0', '1.0');");
		writer.println("\t}");
		writer.println();
		writer.println("\tobj = doc.getElementById(region + 'tip');");
		writer.println("\tif (obj != null){");
		writer.println("\t\tstyle = obj.getStyle();");
		writer.println("\t\tif (vis == 1){ ");
		writer.println("\t\t\tstyle.setProperty ('fill-opacity', '1.0', '1.0');");  
		writer.println("\t\t\tstyle.setProperty ('stroke-opacity', '1.0', '1.0');");  
		writer.println("\t\t}");
		writer.println("\t\telse{");
		writer.println("\t\t\tstyle.setProperty ('fill-opacity', '0.0', '1.0');");  
		writer.println("\t\t\tstyle.setProperty ('stroke-opacity', '0.0', '1.0');");  
		writer.println("\t\t}");
		writer.println("\t}");
		writer.println();
		writer.println();
		writer.println("\tfor(var i=0;i<10;i++){");
		writer.println("\t\tobj = doc.getElementById(region + 'tt' + i);");
		writer.println("\t\tif (obj != null){");
		writer.println("\t\t\tstyle = obj.getStyle();");
		writer.println("\t\t\tif (vis == 1){ ");
		writer.println("\t\t\t\tstyle.setProperty ('fill-opacity', '1.0', '1.0');");  
		writer.println("\t\t\t}");
		writer.println("\t\t\telse{");
		writer.println("\t\t\t\tstyle.setProperty ('fill-opacity', '0.0', '1.0');");  
		writer.println("\t\t\t}");
		writer.println("\t\t}");
		writer.println("\t}");
		writer.println();
		writer.println("\treturn true; ");
		writer.println("}");
		writer.println("]]></script>");
		
		/** end of tooltip support **/
		writer.println();
	}
	
	/**
	 * Gradients go in defs ahead of the body, so the url(#gN) fills in the primitives resolve.
	 */
	void doDefs(PrintWriter writer){
		writer.println("\t<defs>");
		Enumeration en = gradients.elements();
		while (en.hasMoreElements()){
			writer.println("\t" + en.nextElement());
		}
		writer.println("</defs>");
	}
	
	/**
	 * Primitives come first, then the hidden tooltip shapes and text, then the hover polygons and
	 * links. Later elements paint on top, so the transparent hot spots lie above everything and
	 * catch the mouse.
	 */
	void doBody(PrintWriter writer){	
		writer.println("\t<g style=\"fill:white;stroke:black;\" >");
		Enumeration en = primitives.elements();
		while (en.hasMoreElements()){
			writer.println("\t" + en.nextElement());
		}

		/** write the tooltip images **/
		writer.println();
		writer.println();

		en = tooltips.elements();
		while (en.hasMoreElements()){
			writer.println("\t" + en.nextElement());
		}
		
		/** link code for any hypertext hotspots and tooltips **/
		en = hotSpots.elements();
		while (en.hasMoreElements()){
			writer.println("\t" + en.nextElement());
		}

		writer.println("\t</g>");
		writer.println("</svg>");
	}
	
	//	Assorted hooks to the bean
	Bean bean = null;
	boolean useToolTips = true;
	/**
	 * Number shared by one datum's hover polygon, highlight, box and text ids. addToolTipText
	 * advances it once per point set.
	 */
	int tooltipID = 1;
	boolean linkMapDone = false;
	Font toolTipFont = null;
	Color toolTipColor = Color.black;
	/**
	 * Pixel margin inside the tooltip box and between its text lines.
	 */
	static final int dwellPadding = 4;	

	//	where to render the text box.  Based on type of chart
	static final int TIP_ABOVE = 0;						
	static final int TIP_RIGHT = 1;
	static final int TIP_CENTERED = 2;
	/**
	 * Set by getLinkMap from the chart type. getTipCenter and addToolTipText read it to place the
	 * box.
	 */
	protected int toolTipAlignment = TIP_ABOVE;
		
  	/**
  	 * Stores bean for the tooltip helpers, then builds the link map only when tooltips are on and
  	 * a chart exists. Pie and Gantt charts center the box on the item, and horizontal bars put it
  	 * to the right. Any other type keeps the current alignment, which is above by default.
  	 */
  	protected void getLinkMap(Bean bean){
  		/** bean is set so that information can be extracted from the chart
  		 * as used by tooltips
  		 */
  		this.bean = bean;
  		if (!bean.useToolTips) return;
  		
  		ChartInterface chart = bean.chart;
		if (chart == null) return;
  		
		//	how do we align the text box in relation to the data item?
		if (chart instanceof PieChart ) toolTipAlignment = TIP_CENTERED;
		else if (chart instanceof GanttChart ) toolTipAlignment = TIP_CENTERED;
		else if ((chart instanceof HorizBarChart) ) toolTipAlignment = TIP_RIGHT;
		else if ((chart instanceof StackBarChart) ) toolTipAlignment = TIP_ABOVE;

		generateLinkMap(chart);
  	}
  	
  	/**
  	 * Builds one hover region per highlight point set of every datum, walking dataset slots from
  	 * the last index down to 0 and skipping empty slots. Links and targets come from bean
  	 * properties named like dataset2Links and dataset2Targets, parsed into lists indexed by datum
  	 * position. They are reset between datasets, so one dataset's links never carry over to the
  	 * next.
  	 */
  	public void generateLinkMap(ChartInterface chart){
		if(linkMapDone)
			System.out.println("already generated a link map!");
			
		Highlighter linker = new Highlighter(chart.getGlobals());
		// Highlight coordinates are flipped against this height, and the width bounds the tooltip
		// box.
		int h = chart.getGlobals().getMaxY();
		int w = chart.getGlobals().getMaxX();
			
		//	generate the tooltip and hotspot elements for each data element in each dataset,
		//	walking the datasets in reverse order
		int i = Chart.MAX_DATASETS - 1;
		Dataset [] datasets = chart.getDatasets();
		String [] links = null;
		String [] targets = null;
				
		while(i >= 0){	//	Each dataset
			if(datasets[i] == null){
				i--;
				links = null;
				targets = null;
				continue;
			}

			String linkList = bean.getProperty("dataset" + i+ "Links");
			if(linkList != null){
				links = bean.parser.getLabels(linkList);
			}
			String targetList = bean.getProperty("dataset" + i+ "Targets");
			if(targetList != null){
				targets = bean.parser.getLabels(targetList);
			}

			// A dwellLabelFont property is applied with setFont, so it also becomes the font used
			// to measure and write all tooltip text after it. If parsing throws, setFont is not
			// called and the previous font stays.
			try{
				String f = bean.getProperty("dwellLabelFont");
				if (f==null){
					toolTipFont = defaultFont;
				} else {
					setFont(bean.parser.getFont(f));
					toolTipFont = font;
				}
			} catch (Exception e){}
			
			Dataset d = datasets[i];

			// A datum whose highlight lookup or tooltip build throws is skipped, and the rest
			// still get regions.
			for(int j = 0; j < d.getData().size(); j++){
				try{
					Point[][] coords = linker.getHighlightPointSet(d.getData().elementAt(j));
					if (coords != null){
						for (int l=0; l<coords.length; l++){
							// A datum can have several point sets, each getting its own region.
							addToolTipText(h, w, coords[l],d,d.getDataElementAt(j),j, links, targets);
						}
					}
				}catch(Exception e){/** bad test on the index **/}
			}
			i--;
			links = null;
			targets = null;
		}
   	}
	protected void addToolTipText(int chartHeight, int chartWidth, Point [] coords,
		Dataset set,					//	In case we use the dataset name
		Datum d,						//	In case we use the datum
		int itemNum,					//	position of datum
		String [] links, String [] targets)	// any links for a hotspot
	{
		// Initializes the bean's dwell label formats on first use, which is detected by a null x
		// format.
		if (bean.dwellXLabelFormat == null) bean.initializeToolTipVars();
		
		//	if links are specified, link this datum
		//	we need to link each segment of an item separately (when there's more
		//	than one segment)
		Color navy = new Color( 0, 0,  128);
		Color lightYellow = new Color(  255, 255,  188);							
		// When a link exists at this datum's position, the hover polygon is wrapped in an anchor.
		// The target defaults to _blank when no target is listed for that position.
		if(links != null && itemNum < links.length){
			String target = "_blank";
			if(targets != null && itemNum < targets.length) target = targets[itemNum];
			hotSpots.addElement("<a xlink:href=\"" + escapeXml(links[itemNum]) + "\" target=\"" + escapeXml(target) + "\">");
		}
		
		// build the hotSpot surface.  Derived from coords
		StringBuffer hotSpot = new StringBuffer("<polygon style=\"stroke:none;"
				+ "fill:black;fill-opacity:0.0\"");

		// Two polygons share the datum's outline. The hover polygon is fully transparent and
		// carries the mouse handlers, while this navy one has id o<n>, which the script raises to
		// 0.25 opacity as a highlight. Points are flipped as chartHeight - y, so with chartHeight
		// 300 a point at y 50 lands at 250.
		StringBuffer s = new StringBuffer("<polygon style=\"stroke:none;"
			+ "fill:" + colorDef(navy) +";fill-opacity:0.0;\"");

		hotSpot.append(" points=\"" + coords[0].x + "," + (chartHeight-coords[0].y) + " ");
		s.append(" points=\"" + coords[0].x + "," + (chartHeight-coords[0].y) + " ");
		for(int i=1; i<coords.length; i++){
				hotSpot.append(coords[i].x + "," + (chartHeight-coords[i].y) + " ");
				s.append(coords[i].x + "," + (chartHeight-coords[i].y) + " ");
		}
		hotSpot.append(coords[0].x + ", " + (chartHeight-coords[0].y) + "\" ");
		s.append(coords[0].x + ", " + (chartHeight-coords[0].y) + "\" ");
		
		//	this stuff is only used to generate tooltips
		s.append("id=\"o" + tooltipID + "\" ");
		
		//	we'll assign ids to an object as a reference for the action
		hotSpot.append("onmouseover=\"tooltip('o" + tooltipID + "',1)\" ");
		hotSpot.append("onmouseout=\"tooltip('o" + tooltipID + "',0)\" ");
		hotSpot.append("/>");

		s.append("/>");
		tooltips.addElement(s.toString());
		hotSpots.addElement(hotSpot.toString());
		
		if(links != null && itemNum < links.length){
			hotSpots.addElement("</a>");
		}

		
		// Placement works in the same upward y as the highlight points and is only flipped when
		// the box is written.
		Point tipSize = getTipSize(set, d);				// width and height of tooltip
		Point tipCenter = getTipCenter(coords);			// where the tooltip is centered

		// Above moves the center up by half the box height plus 16 pixels. Right moves it right by
		// the box width less 16.
		switch (toolTipAlignment){
		case TIP_ABOVE:
			tipCenter.y += tipSize.y/2+16;
			break;
		case TIP_RIGHT:
			tipCenter.x += tipSize.x-16;
			break;
		case TIP_CENTERED:
		default:
			break;
		}

		//	keep it on the chart
		if(tipCenter.x + tipSize.x/2 > chartWidth-1)
			tipCenter.x = chartWidth - tipSize.x/2 - dwellPadding-5;

		// These tests and the one before keep the box inside the chart, with a further margin of
		// dwellPadding + 5. Example: center y 10 and height 40 put the bottom edge at -10, below 1
		// in upward y, so center y becomes 20 + 9 = 29.
		if(tipCenter.y - tipSize.y/2 < 1)
			tipCenter.y = tipSize.y/2 + dwellPadding + 5;
	
		if(tipCenter.x - tipSize.x/2 < 1)
			tipCenter.x = tipSize.x/2 + dwellPadding + 5;

		if(tipCenter.y + tipSize.y/2 > chartHeight-1)
			tipCenter.y = chartHeight - tipSize.y/2 - dwellPadding-5;

		//	upper left hand corner of the tooltip, adjusted for the padding
		Point anchor = new Point(
			tipCenter.x - tipSize.x/2+dwellPadding,
			chartHeight - (tipCenter.y + tipSize.y/2));
			
		// The box's top edge, center y plus half its height in upward y, is flipped to SVG y:
		// chartHeight 300, center y 100 and height 40 give y 180. The box starts fully
		// transparent, and its id o<n>tip lets the script show it.
		s = new StringBuffer("<rect x=\"" + anchor.x + "\" y=\"" + anchor.y + "\" width=\"" + tipSize.x + "\" height=\""   );
		s.append(tipSize.y + "\" style=\"fill:" + colorDef(lightYellow) +";"
			+ "stroke:black;");					// stroke color
		s.append("stroke-opacity:" + 0f +";"); 	// alpha
		s.append("fill-opacity:" + 0f +";"); 	// alpha
		s.append("\" id=\"o" + tooltipID + "tip\" " );		// tooltip

		s.append( "/>");
		tooltips.addElement(s.toString());
		

		FontMetrics fm = baseGraphics.getFontMetrics();		//  font metrics

		//	"anchor" is the upper left hand corner of the tooltip 
		int yStart = chartHeight - (tipCenter.y + tipSize.y/2 - fm.getMaxAscent() -dwellPadding);
		int xStart = tipCenter.x - tipSize.x/2 + dwellPadding*2;

		// A template replaces the fixed fields. Otherwise each enabled field gets its own line
		// with a fixed id, from tt0 for the dataset name to tt4 for y2, so ids skip numbers when a
		// field is off.
		if (bean.dwellLabelTemplate != null)
			addDwellLabelText(xStart, yStart, set, d, fm.getMaxAscent()+dwellPadding);

		else{
				
			if (bean.dwellUseDatasetName){
				s = new StringBuffer("<text x=\"" + xStart + "\" y=\"" + yStart +"\" "
					+ "style=\"fill:black;");
				s.append("font-family:&apos;" + baseGraphics.getFont().getFamily() + "&apos;;" );
				s.append("font-size:" + baseGraphics.getFont().getSize() + ";" );
				s.append("stroke:none;fill-opacity:0.0;\" xml:space=\"preserve\"");
				s.append(" id=\"o" + tooltipID + "tt0\" >");
				
				// now paint the string
				s.append( escapeXml(set.getName()));
				s.append( "</text>");
					
				tooltips.addElement(s.toString());
				// Each line moves the baseline down by max ascent plus padding, matching the
				// height getTipSize reserved.
				yStart +=   fm.getMaxAscent() + dwellPadding;
			}
				
			// if we're supposed to add the string value, do it now
			if (bean.dwellUseString){
				s = new StringBuffer("<text x=\"" + xStart + "\" y=\"" + yStart +"\" "
					+ "style=\"fill:black;");
				s.append("font-family:&apos;" + baseGraphics.getFont().getFamily() + "&apos;;" );
				s.append("font-size:" + baseGraphics.getFont().getSize() + ";" );
				s.append("stroke:none;fill-opacity:0.0;\" xml:space=\"preserve\"");
				s.append(" id=\"o" + tooltipID + "tt1\" >");
				
				// now paint the string
				s.append( escapeXml(bean.getDwellLabelLabelString(d)));
					
				s.append( "</text>");
					
				tooltips.addElement(s.toString());
				yStart +=   fm.getMaxAscent() + dwellPadding;
			}

			// if we're supposed to add the x value, do it here
			if (bean.dwellUseXValue){
				s = new StringBuffer("<text x=\"" + xStart + "\" y=\"" + yStart +"\" "
					+ "style=\"fill:black;");
				s.append("font-family:&apos;" + baseGraphics.getFont().getFamily() + "&apos;;" );
				s.append("font-size:" + baseGraphics.getFont().getSize() + ";" );
				s.append("stroke:none;fill-opacity:0.0;\" xml:space=\"preserve\"");
				s.append(" id=\"o" + tooltipID + "tt2\" >");
				
				// now paint the string
				s.append( escapeXml(bean.getDwellLabelXString(d)));
					
				s.append( "</text>");
					
				tooltips.addElement(s.toString());
				yStart +=   fm.getMaxAscent() + dwellPadding;
				
			}
				
			if (bean.dwellUseYValue){
				s = new StringBuffer("<text x=\"" + xStart + "\" y=\"" + yStart +"\" "
					+ "style=\"fill:black;");
				s.append("font-family:&apos;" + baseGraphics.getFont().getFamily() + "&apos;;" );
				s.append("font-size:" + baseGraphics.getFont().getSize() + ";" );
				s.append("stroke:none;fill-opacity:0.0;\" xml:space=\"preserve\"");
				s.append(" id=\"o" + tooltipID + "tt3\" >");
				
				// now paint the string
				s.append( escapeXml(bean.getDwellLabelYString(d)));
					
				s.append( "</text>");
					
				tooltips.addElement(s.toString());
				yStart +=   fm.getMaxAscent() + dwellPadding;

			}

			// if we're supposed to add the y2 value, do it here
			if (bean.dwellUseY2Value){
				s = new StringBuffer("<text x=\"" + xStart + "\" y=\"" + yStart +"\" "
					+ "style=\"fill:black;");
				s.append("font-family:&apos;" + baseGraphics.getFont().getFamily() + "&apos;;" );
				s.append("font-size:" + baseGraphics.getFont().getSize() + ";" );
				s.append("stroke:none;fill-opacity:0.0;\" xml:space=\"preserve\"");
				s.append(" id=\"o" + tooltipID + "tt4\" >");
				
				// now paint the string
				s.append( escapeXml(bean.getDwellLabelY2String(d)));
					
				s.append( "</text>");
					
				tooltips.addElement(s.toString());
				yStart +=   fm.getMaxAscent() + dwellPadding;
			}

		}
		// The id advances only after every element of this datum is written.
		tooltipID++;
	}		
		
	/**
	 * Measures a template tooltip by filling each <br>-separated line with populateDwellInfo.
	 * Width is the widest line plus padding on both sides. Height is one ascent plus padding per
	 * line, plus one more padding. Two lines with ascent 12 give height 2*16+4 = 36.
	 */
	private Point getTipSize(String dwellLabelTemplate, Dataset set, Datum datum){
		FontMetrics fm = baseGraphics.getFontMetrics();
		int xVal = 0;
		String[] lines = dwellLabelTemplate.split("<br>");
		for (int i=0; i<lines.length; i++){
			lines[i] = populateDwellInfo(lines[i], set, datum);
			xVal = Math.max(xVal, fm.stringWidth(lines[i]));
		}
		return new Point(xVal+(2*dwellPadding), lines.length*(fm.getAscent()+dwellPadding)+dwellPadding);
	}
	
	/** tracks the number of segments on the line.
	 *  Used as the id of each painted segment (in case there are many
	 *  different fonts)
	 */
	private int segmentNumber;

	/** addDwellLabelText (whereX, whereY, dataset, datum, lineHeight) **/
	private void addDwellLabelText(int whereX, int whereY,
		Dataset set, Datum dat, int lineHeight){
		// Each line is drawn segment by segment, and whereY moves down by lineHeight per line.
		// segmentNumber restarts here and runs across lines, so ids go tt0, tt1 and on through the
		// whole template. An empty line writes nothing but still uses a number.
		String[] lines = bean.dwellLabelTemplate.split("<br>");
		segmentNumber = 0;

		for (int i=0; i<lines.length; i++){
			lines[i] = populateDwellInfo(lines[i], set, dat);
			addFormattedDwellLabelLine(whereX, whereY, lines[i]);
			whereY += lineHeight;
			segmentNumber++;
		}
	}
	
	/**
	 * Cuts the line into segments that each start with at most one tag, then applies <b>, </b>,
	 * <i> or </i> to the base font and strips the tag. The rest is written as a text element at
	 * the current x. </b> and </i> flip the style bit rather than clear it. Font changes stay on
	 * the base graphics, so they carry into later segments and lines. Example: a<b>b</b>c yields
	 * segments a, <b>b and </b>c, with b in bold.
	 */
	private void addFormattedDwellLabelLine(int whereX, int whereY, String s){
		
	// find the next chunk of text that starts at a "<"
		String substring = getNextSegment(s);
		// s is consumed one segment per pass, and the loop ends when nothing remains.
		while (s.length() > 0){
			s = s.substring(substring.length());

			//	is the chunk a modifier?
			if (substring.startsWith("<b>")){				
				Font f = baseGraphics.getFont();
				int style = f.getStyle();
				style |= Font.BOLD;
				f = new Font(f.getFamily(),style,f.getSize());
				setFont(f);
				substring = substring.substring(3);
			}else  if (substring.startsWith("</b>")){
				Font f = baseGraphics.getFont();
				int style = f.getStyle();
				style ^= Font.BOLD;
				f = new Font(f.getFamily(),style,f.getSize());
				setFont(f);
				substring = substring.substring(4);
					
			} else if (substring.startsWith("<i>")){
				Font f = baseGraphics.getFont();
				int style = f.getStyle();
				style |= Font.ITALIC;
				f = new Font(f.getFamily(),style,f.getSize());
				setFont(f);
				substring = substring.substring(3);

			} else  if (substring.startsWith("</i>")){
				Font f = baseGraphics.getFont();
				int style = f.getStyle();
				style ^= Font.ITALIC;
				f = new Font(f.getFamily(),style,f.getSize());
				setFont(f);
				substring = substring.substring(4);
					
			}			

			int style = baseGraphics.getFont().getStyle();
			String fontStyle = "font-style:normal;";
			if ((style & Font.ITALIC) != 0) fontStyle = "font-style:italic;";
			if ((style & Font.BOLD) != 0) fontStyle += "font-weight:bold;";

			// adds the attributes of the text segment
			StringBuffer sb = new StringBuffer("<text x=\"" + whereX + "\" y=\"" + whereY +"\" "
				+ "style=\"fill:black;");
			sb.append("font-family:&apos;" + baseGraphics.getFont().getFamily() + "&apos;;" );
			sb.append("font-size:" + baseGraphics.getFont().getSize() + ";" );
			sb.append(fontStyle);
			sb.append("stroke:none;fill-opacity:0.0;\" xml:space=\"preserve\"");
			sb.append(" id=\"o" + tooltipID + "tt"+segmentNumber+"\" >");
				
			// okay we have the new font.  Now paint the string
			sb.append(escapeXml(substring));
					
			sb.append( "</text>");
					
			tooltips.addElement(sb.toString());

			//	move the pointer over for the next string
			FontMetrics fm = baseGraphics.getFontMetrics();
			// The next segment starts where this one's width ends, measured in the font now in
			// effect.
			whereX += fm.stringWidth(substring);
			substring = getNextSegment(s);
			// Counts one id per segment, except after the line's last segment, which
			// addDwellLabelText counts.
			if (s.length()> 0) segmentNumber++;
		}
	}
	/**
	 * Returns the text up to the next '<'. If the string starts with '<', it returns up to the
	 * following '<', so a tag stays with its text: <i>x</i> gives <i>x. With no '<' at all, it
	 * returns the whole string.
	 */
	private String getNextSegment(String in){
		int index = in.indexOf("<");
		if (index == -1) return in;
		if (index == 0){
			int nextIndex = in.indexOf("<",1);
			if (nextIndex != -1){
				return in.substring(0,nextIndex);
			} else return in;
		}
		else return in.substring(0,index);
	}
	
	/**
	 * Replaces every <datasetname>, <y>, <x>, <y2> and <label> tag; the number added to each index
	 * is that tag's length. y and y2 go through the bean's y format, and x through its x format. x
	 * is read as a date in milliseconds when that format is a DateFormat.
	 */
	private String populateDwellInfo(String s, Dataset dataset, Datum dat){
		//	these variables are grabbed outside of this loop	
		String dwellDatasetName = dataset.getName();
		int index = 0;
			   
		// replace each placeholder tag with its value
		while (s.indexOf("<datasetname>") != -1){
			index = s.indexOf("<datasetname>");
			s = s.substring(0,index) + dwellDatasetName + s.substring(index+13);
		}
		
		while (s.indexOf("<y>") != -1){
			index = s.indexOf("<y>");
			s = s.substring(0,index) + bean.dwellYLabelFormat.format(dat.getY()) + s.substring(index+3);
		}
		while (s.indexOf("<x>") != -1){
			index = s.indexOf("<x>");
			if (bean.dwellXLabelFormat instanceof NumberFormat){
				s = s.substring(0,index) + ((NumberFormat)bean.dwellXLabelFormat).format(dat.getX()) + s.substring(index+3);
			} else if (bean.dwellXLabelFormat instanceof DateFormat ){
				s = s.substring(0,index) + ((DateFormat)bean.dwellXLabelFormat).format(new Date((long)(dat.getX()))) + s.substring(index+3);
			}
		}
		while (s.indexOf("<y2>") != -1){
			index = s.indexOf("<y2>");
			s = s.substring(0,index) + bean.dwellYLabelFormat.format(dat.getY2()) + s.substring(index+4);
		}
		while (s.indexOf("<label>") != -1){
			index = s.indexOf("<label>");
			s = s.substring(0,index) + dat.getLabel() + s.substring(index+7);
		}
		return s;
	}
	
	/**
	 * Without a template, each enabled field adds padding plus the max ascent to the height, and
	 * its text width is compared for the widest. One more padding finishes the height, and two
	 * paddings widen the box. Two fields with max ascent 12 give height 2*(4+12)+4 = 36.
	 */
	private Point getTipSize(Dataset set, Datum datum){
		FontMetrics fm = baseGraphics.getFontMetrics();
		int yVal = 0;
		int xVal = 0;
			
		if(bean.dwellLabelTemplate != null){
			return getTipSize(bean.dwellLabelTemplate, set, datum);
		}

		if (bean.dwellUseDatasetName){
			yVal += dwellPadding;
			xVal = Math.max(xVal, fm.stringWidth(set.getName()));
			yVal += fm.getMaxAscent();
		}
		if (bean.dwellUseString){
			yVal += dwellPadding;
			xVal = Math.max(xVal, fm.stringWidth(bean.getDwellLabelLabelString(datum)));
			yVal += fm.getMaxAscent();
		}
		if (bean.dwellUseXValue){
			yVal += dwellPadding;
			xVal = Math.max(xVal, fm.stringWidth(bean.getDwellLabelXString(datum)));
			yVal += fm.getMaxAscent();
		}
		if (bean.dwellUseYValue){
			yVal += dwellPadding;
			xVal = Math.max(xVal, fm.stringWidth(bean.getDwellLabelYString(datum)));
			yVal += fm.getMaxAscent();
		}
		if (bean.dwellUseY2Value){
			yVal += dwellPadding;
			xVal = Math.max(xVal, fm.stringWidth(bean.getDwellLabelY2String(datum)));
			yVal += fm.getMaxAscent();
		}
		return new Point(xVal+(2*dwellPadding), yVal + dwellPadding);
	}

	// the tooltip center depends on the alignment, so that the text
	// doesn't overlap the data item
	private Point getTipCenter(Point [] points){
		// Takes the bounding box of the highlight points. Example: points (10,20) and (30,60) give
		// center (20,40). Above returns (20,60), the top in upward y, and right returns (30,40).
		int maxX = 0, maxY = 0;
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		
		for (int i=0; i<points.length; i++){
			maxX = Math.max(maxX, points[i].x);
			maxY = Math.max(maxY, points[i].y);
			minX = Math.min(minX, points[i].x);
			minY = Math.min(minY, points[i].y);
		}

		int centerX = minX + (maxX-minX)/2;
		int centerY = minY + (maxY-minY)/2;

		switch (toolTipAlignment){
		case TIP_ABOVE:
			return new Point(centerX, maxY);
		case TIP_RIGHT:
			return new Point(maxX, centerY);
		case TIP_CENTERED:
		default:
			return new Point(centerX, centerY);
		}
	}
}
