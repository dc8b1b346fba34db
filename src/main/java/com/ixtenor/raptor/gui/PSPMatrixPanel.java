/*
 * Parses PSI-BLAST profile text into one record per residue, keeping only nonzero values from its
 * second block of 20 columns, and paints them as a grid of coloured cells. setData parses the
 * text, then measures a font on the main frame to decide how many residues fit in a block and how
 * tall the panel must be. paintComponent draws a colour legend and a position scale, then for each
 * block of LENGTH residues a 20-row frame labelled with amino acid letters and the filled cells.
 * When parsing fails or no residue fits in a block, dataValid is cleared and an error message is
 * painted instead.
 */
package com.ixtenor.raptor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PSPMatrixPanel extends JPanel
{
	private FrameMain _mainFrame;
	/**
	 * Row order of the grid: letter i labels row i, and i is the column index stored in Pair.pos.
	 */
	private String aminoAcids = "ARNDCQEGHILKMFPSTWYV";
	/**
	 * One colour per value band 1-10, 11-20, and so on up to 91-100, picked by (value-1)/10.
	 */
	private Color[] barColors = new Color[]{new Color(218, 218, 218), new Color(245,227,101), Color.ORANGE, Color.PINK,
			Color.MAGENTA, Color.RED, new Color(0, 128, 64), Color.BLUE, Color.DARK_GRAY, Color.BLACK};
	/**
	 * Residues per block; replaced in setData from the output panel width.
	 */
	private int LENGTH = 30;
	private boolean dataValid = true;
	private Residue[] data = null;  //hold the parsed PSP output
	private Color lineColor = new Color(122,122,122);

		

	public PSPMatrixPanel(FrameMain fm, String pspStr, int length)
	{
		_mainFrame = fm;
		setOpaque(true);
		// Provisional size, replaced by setData once the row count is known.
		setPreferredSize( _mainFrame.getOutputPanelSize() );
		
    	setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    	setData(pspStr, length);
    	
    	addHierarchyBoundsListener(new HierarchyBoundsAdapter()
		{
			public void ancestorResized(HierarchyEvent e)
			{
				setSize(_mainFrame.getOutputPanelSize());
			}
		});
	}
	
	public void setData(String text, int length)
	{
		data = parse(text, length);
		if( data == null ) 
		{
			dataValid = false;
			return;
		}
		// need to caculate the preferred size of this JPanel
		Graphics g = _mainFrame.getGraphics();
		Font oldFont = g.getFont();
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));
		double height = (double)g.getFontMetrics().getHeight();	
		double width = (double) g.getFontMetrics().charWidth('w');	
		g.setFont(oldFont);
		
		// number of residues per row, leaving one column free
		LENGTH = (int)(_mainFrame.getOutputPanelSize().getWidth()/height - 1);
		
		// Columns are one font height wide, so a 600 px output panel and a 12 px font give 600/12
		// - 1 = 49 residues per row. A zero row length would divide by zero below, so the data is
		// marked invalid instead.
		if( LENGTH==0 ) 
		{
		    System.err.println("length ==========0");
		    dataValid = false;
		    return;
		}
		int size;
		// Rounds the block count up, e.g. 120 residues at 49 per block gives 2 full blocks plus a
		// partial one, so size is 3.
		if( data.length%LENGTH == 0 )
		{
			size = data.length/LENGTH;
		 }
		 else
		 {
			size = data.length/LENGTH + 1;
		 }
		 
		// Each block is given 24 font heights plus 10 pixels in total, e.g. 3 blocks with a 12
		// pixel font need 3*24*12+10 = 874 pixels.
		this.setPreferredSize( new Dimension( (int)_mainFrame.getOutputPanelSize().getWidth(),  (int)(size*24*height + 10) ) );
		this.setMinimumSize( new Dimension( (int)_mainFrame.getOutputPanelSize().getWidth(),  (int)(size*24*height + 10) ) );
    	
    }

    /**
     * Column index 0 to 19 within the second block of 20 values, paired with the integer read
     * there.
     */
    private static class Pair
    {
        public Pair(int p, int v)
        {
            this.pos = p;
            this.value = v;
        }
		int pos;
		int value;
	}

    /**
     * Position and residue tokens kept as strings, plus only the nonzero columns of that line.
     */
    private static class Residue
    {
        String pos;
        String residue;
        public Pair[] row;
    }

    /**
     * Splits on newlines, drops the first two lines and reads until the first line with fewer than
     * 42 space-separated tokens. Returns null when the count of lines read differs from length, or
     * on any exception; more qualifying lines than length run past the array and also end in null.
     */
    public static Residue[] parse(String text, int length)
    {
        try
        {
            StringTokenizer tokenizer = new StringTokenizer(text, "\n");
            // Pre-allocated so each accepted line fills the next slot x directly.
            Residue [] psp_data = new Residue[length];
            for (int i=0; i < length; i++)
            	psp_data[i] = new Residue();
            
            int count=0;
            //skip first two lines of PSP output
            while (tokenizer.hasMoreTokens())
            {
            	tokenizer.nextToken();
            	count++;
            	if (count == 2)
            		break;
            }
            	
            int x=0;
            while (tokenizer.hasMoreTokens())
            {
            	String token = tokenizer.nextToken();
                StringTokenizer linizer = new StringTokenizer(token, " ");
                // 42 tokens are position, residue, a skipped block of 20 and the 20 values read.
                if (linizer.countTokens() < 42) break;

                psp_data[x].pos = linizer.nextToken();
                psp_data[x].residue = linizer.nextToken();
                //skip unnecessary stuff between PSSM
                for (int i = 0; i<20; i++)
                	linizer.nextToken();
   	                	
                ArrayList<Pair> data = new ArrayList<Pair>();
                for (int i=0; i<20; i++)
                {
                	int value = 0;
                	String num = linizer.nextToken();
                	if (num == null) break;
                	// Zero entries are not stored, so their cells stay blank; a token that fails
                	// to parse is stored with value 0.
                	if (!num.equals("0"))
                	{
                		try{ value = Integer.parseInt(num); }
                		catch (NumberFormatException ex) {}
                		data.add(new Pair(i, value));
                	}
                }
                Pair [] row = new Pair[data.size()];
                data.toArray(row);
                psp_data[x].row = row;
                x++;
            }
            if( x != length )
            {
            	System.err.println( "number of lines in PSP output does not equal seq length" );
            	System.err.println( "Seq length =" + length + "  PSP line#=" + x);
            	return null;
            }
            
            return psp_data;
        }
        catch (Exception ex) {
        }
        return null;
    }
	
	/**
	 * Draws ten 50x5 swatches from x = 25 with boundary labels 0% to 100% beneath them.
	 */
	private void drawColorBars(Graphics2D g)
	{
		double width = 50, height = 5;
		
		// The heading uses whatever font is in effect before the 10-point font is set below.
		g.drawString("Occurring frequency color scheme :", 25, 28);
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));
		
		int i = 0;
		for(i=0; i<10; i++)
		{
			Rectangle2D rect = new Rectangle2D.Double(25+i*width, 36, width, height);
			g.setPaint(barColors[i]);
			// Sets the label colour: gray for 0%, light gray for 10%, and from 20% the previous
			// band's colour; each swatch is then filled with its own barColors entry.
			if(i>=2) 
				g.setPaint(barColors[i-1]);
			else if(i==1)
				g.setPaint(Color.LIGHT_GRAY);
			else if(i==0)
				g.setPaint(Color.GRAY);
			else if(i==2)
				g.setPaint(new Color(249, 216, 60));
				
			// The 0% label is drawn 3 pixels further right than the others.
			if(i!=0)
				g.drawString(new StringBuilder(String.valueOf(Integer.toString(i*10))).append("%").toString(), 20+(int)(i*width), 52);
			else
				g.drawString(new StringBuilder(String.valueOf(Integer.toString(i*10))).append("%").toString(), 23+(int)(i*width), 52);
			g.setPaint(barColors[i]);
			g.fill( rect );
		}
		// After the loop i is 10, so this adds the closing 100% label near x = 517.
		g.drawString(new StringBuilder(String.valueOf(Integer.toString(i*10))).append("%").toString(), 17+(int)(i*width), 52);
		
	}
	
	/**
	 * 
	 * @param g
	 * @param origin_x
	 *            origin x
	 * @param origin_y
	 *            origin y
	 * @param length
	 *            In this function, length is the max char # in a line, which
	 *            should be <= LENGTH
	 */
	private Point draw20AA(Graphics2D g, double origin_x, double origin_y, int length)
	{
		g.setFont(new Font("Monospaced", Font.PLAIN, 9));
		
		double height = (double)g.getFontMetrics().getHeight();	
		double descent = (double)g.getFontMetrics().getDescent();
		double ascent = (double)g.getFontMetrics().getAscent();
		double leading = (double) g.getFontMetrics().getLeading();
		double width = (double) g.getFontMetrics().charWidth('w');	
		
		g.setPaint(lineColor);
		double y = 0;
		// Top edge of the grid; columns and rows are both one font height wide, making square
		// cells, and the first column is left for the row letters.
		g.draw(new Line2D.Double(origin_x+height, origin_y+height, origin_x+height+height*length, origin_y+height));
		
		// Draws the 20 lower row lines, giving 21 lines from origin_y+height to
		// origin_y+21*height, and writes each amino acid letter centred in the cell to the left
		// and to the right of its row.
		for( int i=0; i<20; ++i )
		{
			y = origin_y+(i+2)*height;
			g.setPaint(lineColor);
			g.draw(new Line2D.Double(origin_x+height, y, origin_x+height+height*length, y));
			g.setPaint(Color.GRAY);
			g.drawString(aminoAcids.substring(i,i+1), 
					    (int)(origin_x+(height-width)/2), 
					    (int)(origin_y+(i+1)*height+ascent+(height-ascent)/2));
			g.drawString(aminoAcids.substring(i,i+1), 
				(int)(origin_x+(height-width)/2+height+height*length), 
				(int)(origin_y+(i+1)*height+ascent+(height-ascent)/2));
		}

		g.setPaint(lineColor);//restore the PaintColor
		
		return new Point((int)origin_x, (int)origin_y);
	}
	
	/**
	 * 
	 * @param origin
	 * @param g
	 * @param start
	 *            sequence index
	 * @param end
	 */
	private void drawSeq(Point origin, Graphics2D g, int start, int end)
	{
		double origin_x = origin.getX();
		double origin_y = origin.getY();
		
		g.setFont(new Font("Monospaced", Font.PLAIN, 9));
		
		double height = (double)g.getFontMetrics().getHeight();	
		double ascent = (double)g.getFontMetrics().getAscent();
		double width = (double) g.getFontMetrics().charWidth('w');
		double leading = (double) g.getFontMetrics().getLeading();
		double shift = (height-width)/2;

		int i = start;
		// Column i-start sits one cell right of the origin, past the letter column; the residue
		// letter goes in the band above the grid.
		for(i=start; i<end; ++i )
		{
			g.setPaint(Color.DARK_GRAY);
			//draw the letters
			g.drawString(data[i].residue, (int)(origin_x+height+shift+(i-start)*height),
					(int)(origin_y+ascent+(height-ascent)/2));
		
			//draw the vertical lines
			g.setPaint( lineColor );
			// Left edge of this column, spanning the full 20 rows.
			g.draw(new Line2D.Double(origin_x+height*(i-start+1), origin_y+height, 
						origin_x+height*(i-start+1), origin_y+21*height));
			
			//draw the matrix
			for(int j=0; j<data[i].row.length; ++j )
			{ 
				// Inset by one pixel and one pixel smaller than the cell so the fill leaves the
				// grid lines visible.
				Rectangle2D cell = new Rectangle2D.Double(origin_x+height*(i-start+1)+1, 
						                          origin_y+height+height*data[i].row[j].pos+ 1,
			    				height - 1, height - 1);
				
				// E.g. value 37 gives (36)/10 = 3, Color.PINK; value 0 gives -1/10 = 0 under
				// Java's truncation toward zero.
				g.setPaint( barColors[ (data[i].row[j].value-1)/10 ] ); 
				g.fill( cell);
				
			}
					
		}
		// After the loop i equals end, so the closing line falls on the right edge of the last
		// column.
		g.setPaint(lineColor);

		// draw the vertical line on the right of the last column
		g.draw(new Line2D.Double(origin_x+height*(i-start+1), origin_y+height, 
					origin_x+height*(i-start+1), origin_y+21*height));
		
	}
	
	private void drawScale(Graphics2D g, double x, double y, int len) 
	{

		g.setFont(new Font("Monospaced", Font.PLAIN, 9));
		
		double height = (double)g.getFontMetrics().getHeight();	
		double descent = (double)g.getFontMetrics().getDescent();
		double ascent = (double)g.getFontMetrics().getAscent();
		double leading = (double) g.getFontMetrics().getLeading();
		double width = (double) g.getFontMetrics().charWidth('w');
		double shift = (height-width)/2;
		g.setPaint(lineColor); 
		// Column markers: the tens digit at every tenth column, a colon at fives, a dot otherwise,
		// e.g. column 25 shows ':' and column 30 shows '3'.
		for( int i=0; i<len; ++i )
		{
			g.setPaint(Color.DARK_GRAY);
			if(i%10!=0 && i%5!=0)
				g.drawString(".", (int)(x+height+shift+i*height), (int)(y+ascent+(height-ascent)/2));
			else if(i%5==0 && i%10!=0)
			{
				g.drawString(":", (int)(x+height+shift+i*height), (int)(y+ascent+(height-ascent)/2));
			}
			else if(i%10==0)
				g.drawString(String.valueOf(i/10), (int)(x+height+shift+i*height), (int)(y+ascent+(height-ascent)/2));
		}
		
	}

	private void drawMatrix(Graphics2D g)
	{
		double origin_x = 20;
		double origin_y = 55;
		
		// Measured in the 10-point SansSerif font left by drawColorBars, before drawScale switches
		// fonts; it sets the vertical step of 20 heights between blocks.
		double height = (double)g.getFontMetrics().getHeight();	
		
		int size;
		 if( data.length%LENGTH == 0 )
		 {
			size = data.length/LENGTH;
		 }
		 else
		 {
			size = data.length/LENGTH + 1;
		 }
		 
		// A single scale is drawn above the first block only, covering a full LENGTH columns.
		drawScale(g, origin_x, origin_y, LENGTH);
		origin_y += 12;
		for(int i = 0; i<size; ++i)
		{
			Point origin = null;
			// Full blocks get LENGTH columns; the last partial one gets the remainder, e.g. 120
			// residues at 49 per block give blocks 0-48, 49-97 and 98-119 with 22 columns.
			if(i*LENGTH + LENGTH<=data.length )
			{
				origin = draw20AA(g, origin_x, origin_y+20*height*i, LENGTH );
				drawSeq(origin, g, LENGTH*i, LENGTH*i+LENGTH);
			}
			else
			{
				origin = draw20AA(g, origin_x, origin_y+20*height*i, data.length%LENGTH );
				drawSeq(origin, g, LENGTH*i, (data.length ));
			}
		}
		
	}
	
	
	public void paintComponent( Graphics g )
	{
		super.paintComponent(g);
		this.setBackground(Color.WHITE);
		Graphics2D g2 = (Graphics2D)g;
		// dataValid is false after a failed parse or a zero block length, and then no matrix
		// drawing is attempted.
		if(dataValid)
		{
			g2.setPaint(Color.GRAY);
			this.drawColorBars(g2);
			this.drawMatrix(g2);
		}
		else
		{
			g2.drawString( "Error(s) happened when parsing the PSI-BLAST output", 200, 200 );
		}

	}
	

}
