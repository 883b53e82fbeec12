/*
 * Draws a 9x9 sudoku board into an off-screen bitmap, keeping the clues and a solution as 81-cell
 * row-major int arrays, and onDraw copies that bitmap onto the view, centred horizontally.
 * onSizeChanged derives every size from the shorter view side and repaints the bitmap through
 * draw. setClue and drawSolution then paint single cells into the same bitmap. A tap while
 * editable is mapped to a cell through getCoordinate, stored as the selected row and column, and
 * opens InputDialog, whose chosen number comes back through setClue. Clue and status changes go to
 * the optional OnStatusListener, and the arrays, selection and editable flag are carried across
 * recreation in SavedState.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.ac.pelsarex.kuis.zeus.sudoku.common.SudokuMethods;

/**
 * CanvasView is a sudoku problem component for android. 
 */
public class CanvasView extends View {
	/**
	 * Cells in row-major order, index row*9+column: 0 is empty, -1 is shown and stored as "*", and
	 * any other value is drawn as its number.
	 */
	protected int[] clue ;
	/**
	 * Solution values in the same row-major order; drawSolution paints them only into cells whose
	 * clue is 0.
	 */
	protected int[] solution ;
	protected Paint paint;
	protected OnStatusListener osl;
	float spareX, spareY;
	/**
	 * column and row select the cell that the next setClue writes; onTouchEvent and setRowColumn
	 * set them.
	 */
	protected int column;
	protected int row;
	protected Context context;
	/**
	 * WIDTH is the full view width; CANVAS_SIZE is the side of the square board, the shorter view
	 * side, and the difference between them is split to centre the board horizontally.
	 */
	protected float WIDTH;
	protected float CANVAS_SIZE;
	protected float LINE_WIDTH;
	protected float BOLD_LINE_WIDTH;
	protected float MARGIN;
	protected float GRID_SIZE;
	protected float NUMBER_FONT_SIZE;
	protected float CANDIDATE_FONT_SIZE;
	/**
	 * Off-screen board image: every drawing method paints here, and onDraw copies it to the
	 * screen.
	 */
	protected Bitmap bitmap;
	protected Canvas canvas;
	public static final int BACKGROUND=Color.WHITE; 
	public static final int LINE_COLOR=Color.BLACK; 
	public static final int SOLUTION_COLOR=Color.RED; 
	public static final int CLUE_COLOR=Color.BLACK;
	public static final int CANDIDATE_COLOR=Color.BLUE;
	/**
	 * When false, taps open no dialog, setClue and setRowColumn change nothing, and the solution
	 * may be painted.
	 */
	public boolean editable;
	
	public CanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public CanvasView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	/**
	 * The 100x100 bitmap gives setClue a target before the first onSizeChanged, while all sizes
	 * are still 0; it is discarded when onSizeChanged makes the real bitmap and draw repaints the
	 * clues.
	 */
	private void init() {
		clue = new int[81];
		solution = new int[81];
		column = 0;
		row = 0;
		editable = true;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}
	public void setOnStatusListener(OnStatusListener o){
		osl = o;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w >= h) CANVAS_SIZE = h;
		else CANVAS_SIZE = w;
		WIDTH = w;
		LINE_WIDTH = CANVAS_SIZE / 300f;
		BOLD_LINE_WIDTH = CANVAS_SIZE / 300f * 2f;
		MARGIN = CANVAS_SIZE * 0.03f;
		GRID_SIZE = (CANVAS_SIZE - LINE_WIDTH * 6f - BOLD_LINE_WIDTH * 4f - MARGIN * 2f) / 9f;
		NUMBER_FONT_SIZE = GRID_SIZE / 1.8f;
		CANDIDATE_FONT_SIZE = GRID_SIZE * 5f/24f;
		// The bitmap covers the whole view, but only the CANVAS_SIZE square is painted; a new
		// bitmap starts blank, so draw has to repaint everything.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		draw();
		super.onSizeChanged(w, h, oldw, oldh);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Only ACTION_UP skips the cell mapping; every other action falls through to the code
    	// below.
    	if (event.getAction() == MotionEvent.ACTION_UP){
    		return super.onTouchEvent(event);    		
    	}
	    // Removes the same horizontal offset that onDraw adds. y needs no shift, since the board
	    // is drawn at the top.
	    float x = event.getX() - (WIDTH - CANVAS_SIZE)/2f;
	    float y = event.getY();
	    if(MARGIN <= x && x <= CANVAS_SIZE - MARGIN
	    		&& MARGIN <= y && y <= CANVAS_SIZE - MARGIN) {
	    	int i,j;
	    	// Each loop stops at the first cell whose next edge lies past the touch, capped at 8.
	    	// A touch on a line counts for the cell before it.
	    	for(i=0;getCoordinate(i+1)<=x&&i<8;i++);
	    	for(j=0;getCoordinate(j+1)<=y&&j<8;j++);
	    	// show returns at once and the callback runs later, after a button press; by then
	    	// column and row below already hold this cell, so setClue writes here.
	    	if(editable) {
	    		new InputDialog(
	        			this.context)
	        			.setOnClickListener(
	        			new InputDialog.OnClickListener(){
							@Override
							public void onClick(int number) {
								setClue(number);
							}
				        })
				        .show();
	    		column = i;
	    		row = j;
	    	}
	    }
	    invalidate();
        return super.onTouchEvent(event);
    }

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
        	// Fills the whole view first, so the strips beside the square board show the
        	// background colour.
        	canvas.drawColor(BACKGROUND);
        	canvas.drawBitmap(bitmap, (WIDTH - CANVAS_SIZE)/2f, 0f, paint);
        }
	}
	protected void draw(){
		drawGrid();
		// A new bitmap, as after a resize or a restore, gets the clues and any shown solution back.
		drawClues();
		if(!editable) drawSolution();
	}
	/**
	 * Clears the board square, then draws the outer and inner lines as filled rectangles, bold
	 * after every third cell, each line starting just past the cell before it at
	 * getCoordinate(k)+GRID_SIZE.
	 */
	protected void drawGrid() { 
		paint.setColor(BACKGROUND);
		paint.setStyle(Style.FILL);
		canvas.drawRect(0f, 0f, CANVAS_SIZE, CANVAS_SIZE, paint);
		// horizontal lines, then vertical lines; block borders are bold
		paint.setColor(LINE_COLOR);
		drawRect(  MARGIN,  MARGIN, CANVAS_SIZE - MARGIN * 2f, BOLD_LINE_WIDTH);
		drawRect(  MARGIN, getCoordinate(0)+GRID_SIZE, CANVAS_SIZE - MARGIN * 2f,  LINE_WIDTH);
		drawRect(  MARGIN, getCoordinate(1)+GRID_SIZE, CANVAS_SIZE - MARGIN * 2f,  LINE_WIDTH);
		drawRect(  MARGIN, getCoordinate(2)+GRID_SIZE, CANVAS_SIZE - MARGIN * 2f,  BOLD_LINE_WIDTH);
		drawRect(  MARGIN, getCoordinate(3)+GRID_SIZE, CANVAS_SIZE - MARGIN * 2f,  LINE_WIDTH);
		drawRect(  MARGIN, getCoordinate(4)+GRID_SIZE, CANVAS_SIZE - MARGIN * 2f,  LINE_WIDTH);
		drawRect(  MARGIN, getCoordinate(5)+GRID_SIZE, CANVAS_SIZE - MARGIN * 2f,  BOLD_LINE_WIDTH);
		drawRect(  MARGIN, getCoordinate(6)+GRID_SIZE, CANVAS_SIZE - MARGIN * 2f,  LINE_WIDTH);
		drawRect(  MARGIN, getCoordinate(7)+GRID_SIZE, CANVAS_SIZE - MARGIN * 2f,  LINE_WIDTH);
		drawRect(  MARGIN, getCoordinate(8)+GRID_SIZE, CANVAS_SIZE - MARGIN * 2f,  BOLD_LINE_WIDTH);
		drawRect(  MARGIN,  MARGIN, BOLD_LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
		drawRect(  getCoordinate(0)+GRID_SIZE,  MARGIN, LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
		drawRect(  getCoordinate(1)+GRID_SIZE,  MARGIN, LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
		drawRect(  getCoordinate(2)+GRID_SIZE,  MARGIN, BOLD_LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
		drawRect(  getCoordinate(3)+GRID_SIZE,  MARGIN, LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
		drawRect(  getCoordinate(4)+GRID_SIZE,  MARGIN, LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
		drawRect(  getCoordinate(5)+GRID_SIZE,  MARGIN, BOLD_LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
		drawRect(  getCoordinate(6)+GRID_SIZE,  MARGIN, LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
		drawRect(  getCoordinate(7)+GRID_SIZE,  MARGIN, LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
		drawRect(  getCoordinate(8)+GRID_SIZE,  MARGIN, BOLD_LINE_WIDTH, CANVAS_SIZE - MARGIN * 2f);
	    invalidate();
	}
	/**
	 * The last two arguments are a width and a height, not a second corner.
	 */
	private void drawRect(float x1, float y1, float x2, float y2) {
		canvas.drawRect(x1,y1,x1+x2,y1+y2, paint);
	}
	/**
	 * Paints every clue as setClue paints one.
	 */
	private void drawClues() {
		paint.setColor(CLUE_COLOR);
		paint.setTextSize(NUMBER_FONT_SIZE);
		FontMetrics metrics = paint.getFontMetrics();
		for (int i = 0; i < 81; i++){
			if(clue[i] == 0) continue;
			String s = clue[i] != -1 ? Integer.toString(clue[i]) : "*";
			// Text is centred: x leaves equal room on both sides of the measured width, and the
			// baseline sits (GRID_SIZE - ascent)/2 below the cell top; with a 60 cell and ascent
			// -30 the baseline is 45 down and the glyphs span 15 to 45.
			canvas.drawText(s, getCoordinate(i % 9) + (GRID_SIZE - paint.measureText(s)) / 2f,
					getCoordinate(i / 9) + (GRID_SIZE + metrics.ascent) / 2f - metrics.ascent, paint);
		}
	}
	/**
	 * Clears each cell whose clue is 0 and paints its solution value in red; cells holding a clue
	 * or "*" keep what is already there.
	 */
	private void drawSolution() {
		paint.setTextSize(NUMBER_FONT_SIZE);
		FontMetrics metrics = paint.getFontMetrics();
		for (int i = 0; i < 9; i++){
			for (int j = 0; j < 9; j++){
				int target = i * 9 + j;
				if(clue[target] == 0) {
					paint.setColor(BACKGROUND);
					canvas.drawRect(getCoordinate(j),getCoordinate(i),
								getCoordinate(j)+GRID_SIZE,getCoordinate(i)+GRID_SIZE, paint);
					paint.setColor(SOLUTION_COLOR);
					float xc = getCoordinate(j) + 
						(GRID_SIZE - paint.measureText(Integer.toString(solution[target]))) / 2f; 
					float yc = getCoordinate(i) + 
						(GRID_SIZE + metrics.ascent) / 2f - metrics.ascent;
					canvas.drawText(Integer.toString(solution[target]), xc, yc, paint);
				}
			}
		}
	    invalidate();
	}
	/**
	 * Stores number in the selected cell and repaints only that cell: 0 leaves it blank, -1 draws
	 * "*", and other values draw their digits, centred as in drawClues.
	 */
	protected void setClue(int number) {
		if(editable) {
			int target = row * 9 + column;
			clue[target] = number;
			// When canvas is null, the value is still stored and the listener is still told, but
			// nothing is painted.
			if((canvas instanceof Canvas)) {
				paint.setColor(BACKGROUND);
				canvas.drawRect(getCoordinate(column),getCoordinate(row),
								getCoordinate(column)+GRID_SIZE,getCoordinate(row)+GRID_SIZE, paint);
				if(clue[target]==0) ;
				else {
					String s;
					if(clue[target]!=-1) s = Integer.toString(clue[target]);
					else s = "*";
					paint.setColor(CLUE_COLOR);
					paint.setTextSize(NUMBER_FONT_SIZE);
					FontMetrics metrics = paint.getFontMetrics();
					float xc = getCoordinate(column) + 
						(GRID_SIZE - paint.measureText(s)) / 2f; 
					float yc = getCoordinate(row) + 
						(GRID_SIZE + metrics.ascent) / 2f - metrics.ascent;
					canvas.drawText(s, xc, yc, paint);
				}
				// The listener gets the count that SudokuMethods.getClueNumber works out from the
				// getProblem string, once for every single write.
				if(osl instanceof OnStatusListener) osl.onClueChanged(SudokuMethods.getClueNumber(getProblem()));
				invalidate();
			} else {
				if(osl instanceof OnStatusListener) osl.onClueChanged(SudokuMethods.getClueNumber(getProblem()));
			}
		}
	}
	private void setRowColumn(int row,int column){
		setRowColumn(row,column,true);
	}
	/**
	 * While not editable, both the selection change and the repaint are skipped. repaint false
	 * skips only the invalidate, which setProblem uses for each cell as it steps through the grid.
	 */
	private void setRowColumn(int row,int column,boolean repaint) {
		if(editable) {
			this.column = column;
			this.row = row;
			if(repaint) {
				invalidate();
			}
		}
	}
	/**
	 * A -1 clue is written as "*", as setProblem reads it, so the result always has 81 characters.
	 */
	public String getProblem(){
		StringBuffer str = new StringBuffer();
		for(int i = 0 ; i < 81 ; i++){
			str.append( clue[i] != -1 ? Integer.toString( clue[i] ) : "*" );
		}
		return str.toString();
	}
	/**
	 * Loads a problem that SudokuMethods.checkProblemForMaker accepts by selecting each cell in
	 * turn and calling setClue: "*" becomes -1 and digits become their values, so the listener
	 * hears one clue count per cell.
	 */
	public void setProblem(String problem, boolean showStatus){
		if( SudokuMethods.checkProblemForMaker(problem) ){
			// The selection is saved here and put back after the loop, so loading does not move
			// it. While not editable the loop changes nothing.
			int column = this.column;
			int row = this.row;
			for( int i = 0 ; i < 9 ; i++ ){
				for( int j = 0 ; j < 9 ; j++ ){
					setRowColumn( i , j , false);
					if(problem.charAt(i*9+j)=='*') setClue(-1);
					else setClue(Character.getNumericValue(problem.charAt(i*9+j)));
				}				
			}
			if(showStatus && osl instanceof OnStatusListener) osl.onStatusChanged("Set input data.");
			setRowColumn(row,column);
		}else{
			if(osl instanceof OnStatusListener) osl.onStatusChanged("Invalid problem.");
		}
	}
	/**
	 * Joins the 81 solution values as decimal text; the values 0 to 9 that setSolution(String)
	 * accepts give one character each.
	 */
	public String getSolution(){
		StringBuffer str = new StringBuffer();
		for(int i = 0 ; i < 81 ; i++){
			str.append( Integer.toString(solution[i]) );
		}
		return str.toString();
	}
	/**
	 * Character.getNumericValue gives -1 for non-digits and 10 or more for letters, so 'a' (10)
	 * fails the 0 to 9 check. Cells before the first bad character are already written when it is
	 * found. Neither overload repaints; drawSolution does that.
	 */
	public void setSolution(String solution){
		if(solution.length() == 81){
			for(int i = 0 ; i < 81 ; i++){
				if(Character.getNumericValue(solution.charAt(i)) < 0 || 9 < Character.getNumericValue(solution.charAt(i))){
					if(osl instanceof OnStatusListener) osl.onStatusChanged("Invalid solution.");
					return;
				}
				this.solution[i] = Character.getNumericValue(solution.charAt(i));
			}
		}else{
			if(osl instanceof OnStatusListener) osl.onStatusChanged("Invalid solution.");
		}
	}
	/**
	 * Copies the first 81 entries of sol, so sol needs at least 81 entries.
	 */
	public void setSolution(int[] sol){
		for(int i = 0 ; i < 81 ; i++)this.solution[i]=sol[i];		
	}
	/**
	 * Returns the left edge of a column or the top edge of a row. That is the margin, plus one
	 * bold line per block boundary passed (the outer one included), one thin line per inner
	 * boundary, and the cells before it. For index 3: MARGIN + 2 bold + 2 thin + 3 cells. Any
	 * index outside 0 to 8 gives -1.
	 */
	protected float getCoordinate(int index) {
		float result = -1;
		switch(index) {
			case 0: result = MARGIN + BOLD_LINE_WIDTH;
			break;
			case 1: result = MARGIN + BOLD_LINE_WIDTH + (LINE_WIDTH * 1) + (GRID_SIZE * 1);
			break;
			case 2: result = MARGIN + BOLD_LINE_WIDTH + (LINE_WIDTH * 2) + (GRID_SIZE * 2);
			break;
			case 3: result = MARGIN + (BOLD_LINE_WIDTH * 2) + (LINE_WIDTH * 2) + (GRID_SIZE * 3);
			break;
			case 4: result = MARGIN + (BOLD_LINE_WIDTH * 2) + (LINE_WIDTH * 3) + (GRID_SIZE * 4);
			break;
			case 5: result = MARGIN + (BOLD_LINE_WIDTH * 2) + (LINE_WIDTH * 4) + (GRID_SIZE * 5);
			break;
			case 6: result = MARGIN + (BOLD_LINE_WIDTH * 3) + (LINE_WIDTH * 4) + (GRID_SIZE * 6);
			break;
			case 7: result = MARGIN + (BOLD_LINE_WIDTH * 3) + (LINE_WIDTH * 5) + (GRID_SIZE * 7);
			break;
			case 8: result = MARGIN + (BOLD_LINE_WIDTH * 3) + (LINE_WIDTH * 6) + (GRID_SIZE * 8);
			break;
		}
		return result;
	}
	/**
	 * Empties every clue whether or not the view is editable. Then it repaints the grid and, when
	 * not editable, paints the solution into the now-empty cells.
	 */
	public void clear() {
		for (int i = 0; i < 81; i++) {
			clue[i] = 0;
		}
		draw();
		invalidate();
		if(osl instanceof OnStatusListener) {
			osl.onClueChanged(0);
			osl.onStatusChanged("Clear all.");			
		}
	}
	/**
	 * With draw false, editing is only blocked and the bitmap stays as it is; with draw true, the
	 * solution is painted into every empty cell.
	 */
	public void setIneditable(boolean draw) {
		editable = false;
		if(draw) drawSolution();
		invalidate();
	}
	/**
	 * Only flips the flag: solution digits already painted stay on the bitmap until setClue clears
	 * their cells or the grid is redrawn.
	 */
	public void setEditable() {
		editable = true;
	}
	/* (非 Javadoc)
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// Stores the view's own arrays, not copies, together with the selection and the flag.
		SavedState ss = new SavedState(superState);
		ss.clue = this.clue;
		ss.solution = this.solution;
		ss.row = this.row;
		ss.column = this.column;
		ss.editable = this.editable;
		return ss;
	}
	/* (非 Javadoc)
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects the SavedState produced by onSaveInstanceState.
		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());
		this.clue = ss.clue;
		this.solution = ss.solution;
		this.row = ss.row;
		this.column = ss.column;
		this.editable = ss.editable;
		invalidate();
	}
	/**
	 * SavedState
	 */
	public static class SavedState extends BaseSavedState {
		public int[] clue ;
		public int[] solution ;
		public int column;
		public int row;
		public boolean editable;
		public SavedState(Parcelable p_In) {
			super(p_In);
		}
		/**
		 * Reads the fields in exactly the order writeToParcel writes them; changing one order
		 * without the other scrambles the restored state.
		 */
		protected SavedState(Parcel in) {
			super(in);
			clue = in.createIntArray();
			solution = in.createIntArray();
			column = in.readInt();
			row = in.readInt();
			editable = in.readInt() != 0;
		}
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeIntArray(clue);
			out.writeIntArray(solution);
			out.writeInt(column);
			out.writeInt(row);
			// editable travels through the parcel as int 1 or 0.
			out.writeInt(editable ? 1 : 0);
		}
		/**
		 * The platform uses this creator to rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
