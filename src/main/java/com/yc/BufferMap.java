/*
 * Draws a scrolling tile map through a wrap-around off-screen image, then layers objects, actors,
 * effects and screen overlays on top. drawBuffer is the per-frame entry point: it sizes the buffer
 * once and reads the camera from game.nWorkData. drawMap repaints only the tile columns or rows
 * that scrolled into view, then copies the visible window out in up to four pieces. drawItem then
 * paints map objects, actors and magic in row-then-column order, followed by hit effects and the
 * player. The static m_updateBg flag, set by init, forces a full buffer repaint on the next frame;
 * the cnt* fields drive the black, white, curtain and shake effects.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class BufferMap {

	private boolean isChipModel = false;
	/**
	 * Map id that mapWidth, mapHeight and the camera were last loaded for; it starts at -1 so the
	 * first full repaint always loads them.
	 */
	private int saveMapID = -1;
	public final int tile_H = 16;
	public final int tile_W = 16;
    /**
     * Wrap-around buffer: tile column c lands at x = (c*16) % mapBufferW, and rows likewise, so
     * scrolling reuses already painted pixels.
     */
    private Image mapBuffer = null;
    private Graphics gMapBuffer = null;
    private int mapBufferW = 0;
    private int mapBufferH = 0;
    short width=0;
    short height=0;
    private static int cameraL_Pre = 0;
    private static int cameraT_Pre = 0;
	public static int cameraL = 0;
    public static int cameraT = 0;
    public static int shakeVerticalFrame = 0;
    public static int shakeVerticalOffset = 0;
    public int mapHeight;
    public int mapWidth;
    private Games game;
    /**
     * When true, drawMap repaints the whole visible tile range into the buffer; init sets it and
     * drawMap clears it.
     */
    private static boolean m_updateBg = true;
    /**
     * Tile span last written to the buffer, used to find the strip that has just scrolled in.
     */
    private static int m_prevX0;
	private static int m_prevX1;
	private static int m_prevY0;
	private static int m_prevY1;
	/**
	 * Screen y at which the map window is pasted; every copy in drawMap adds it to its
	 * destination.
	 */
	private static int m_viewT = 0;

    /** 加场景特效 */
	protected boolean cntShow = false;
	protected boolean cntBswitch;
	protected boolean cntBlackScreen;
	protected byte cntModel;
	protected byte cntWScreen;
	protected short cntBlackValue;
	protected short cntVibrate;
	protected byte cntX,cntY;
	/**
	 * The view size is the screen width from MainDisp and the height from games.nWorkClip[3]; both
	 * later decide the buffer size.
	 */
	public BufferMap(Games games) {
		this.game=games;
        width = MainDisp.decWidth;
        height = games.nWorkClip[3];
	}
    
    /**
     * Clipping to the destination and shifting the whole image by (xDst-xSrc, yDst-ySrc) places
     * source pixel (xSrc, ySrc) at (xDst, yDst). The clip is left set; drawBuffer resets it
     * afterwards.
     */
    private void copyFromBuffer(Graphics g, int xSrc, int ySrc, int width, int height, int xDst, int yDst)
	{
		// 设置裁剪区域
		g.setClip(xDst, yDst, width, height);
		g.drawImage(mapBuffer, xDst - xSrc, yDst - ySrc, 0);
	}
	
	/**
	 * 绘制整个地图
	 * 
	 * @param g
	 *            画笔
	 * 
	 * @param xStart
	 *            绘制图像左上角x坐标
	 * 
	 * @param yStart
	 *            绘制图像左上角y坐标
	 */
	private void drawMap(Graphics g, int xStart, int yStart)
	{
		// Visible tile span plus one extra tile, so a view that starts mid-tile is still covered;
		// e.g. xStart 100 and width 240 give tiles 6 to 22, which is 272 px and exactly fills the
		// buffer.
		int xTile0 = xStart / tile_W;
		int xTile1 = width / tile_W + xTile0 + 1;

		int yTile0 = yStart / tile_H;
		int yTile1 = height / tile_H + yTile0 + 1;

		// After a reset, every visible tile is painted and the span is recorded as the buffer's
		// contents.
		if (m_updateBg)
		{
			m_updateBg = false;
			drawMapBuffer(gMapBuffer, xTile0, yTile0, xTile1, yTile1);

			m_prevX0 = xTile0;
			m_prevY0 = yTile0;
			m_prevX1 = xTile1;
			m_prevY1 = yTile1;
		}

		// Only the columns outside the previous span are painted. E.g. moving from tiles 6-22 to
		// 7-23 paints column 23 alone, into the slot at x 96 that column 6 used.
		if (m_prevX0 != xTile0)
		{
			int x0;
			int x1;
			if (m_prevX0 < xTile0)
			{
				x0 = m_prevX1 + 1;
				x1 = xTile1;
			}
			else
			{
				x0 = xTile0;
				x1 = m_prevX0 - 1;
			}

			drawMapBuffer(gMapBuffer, x0, yTile0, x1, yTile1);

			m_prevX0 = xTile0;
			m_prevX1 = xTile1;
		}
		// Rows are handled the same way; this strip spans the new column range, so a diagonal move
		// also fills the corner tile.
		if (m_prevY0 != yTile0)
		{
			int y0;
			int y1;
			if (m_prevY0 < yTile0)
			{
				y0 = m_prevY1 + 1;
				y1 = yTile1;
			}
			else
			{
				y0 = yTile0;
				y1 = m_prevY0 - 1;
			}

			drawMapBuffer(gMapBuffer, xTile0, y0, xTile1, y1);

			m_prevY0 = yTile0;
			m_prevY1 = yTile1;
		}

		// These are the view's start and end positions inside the wrapped buffer; when the end is
		// not past the start, the view crosses the buffer edge. E.g. xStart 100, width 240 and
		// mapBufferW 272 give xOff 100 and xEnd 68. Then 172 px from buffer x 100 go to screen x
		// 0, and 68 px from buffer x 0 go to screen x 172.
		int xOff = xStart % mapBufferW;
		int yOff = yStart % mapBufferH;
		int xEnd = (width + xStart) % mapBufferW;
		int yEnd = (height + yStart) % mapBufferH;

		if (xEnd > xOff)
		{
			if (yEnd > yOff)
			{
				copyFromBuffer(g, xOff, yOff, width, height, 0, m_viewT);
			}
			else
			{
				copyFromBuffer(g, xOff, yOff, width, height - yEnd, 0, m_viewT);
				copyFromBuffer(g, xOff, 0, width, yEnd, 0, m_viewT + height - yEnd);
			}
		}
		else
		{
			if (yEnd > yOff)
			{
				copyFromBuffer(g, xOff, yOff, width - xEnd, height, 0, m_viewT);
				copyFromBuffer(g, 0, yOff, xEnd, height, width - xEnd, m_viewT);
			}
			else
			{
				copyFromBuffer(g, xOff, yOff, width - xEnd, height - yEnd, 0, m_viewT);
				copyFromBuffer(g, xOff, 0, width - xEnd, yEnd, 0, m_viewT + height - yEnd);
				copyFromBuffer(g, 0, yOff, xEnd, height - yEnd, width - xEnd, m_viewT);
				copyFromBuffer(g, 0, 0, xEnd, yEnd, width - xEnd, m_viewT + height - yEnd);
			}
		}
	}
	
	/**
	 * 绘制背景
	 * 
	 * @param g
	 *            画笔
	 * 
	 * @param firstCol
	 *            左上角所在列
	 * 
	 * @param row
	 *            左上角所在行
	 */
	private void drawMapBuffer(Graphics g, int firstCol, int row, int lastCol, int lastRow)
	{
		// The requested span is clamped to the map array; rows index its first dimension and
		// columns its second.
		if(row<0)
			row=0;
		if(lastRow>game.nMapData.length-1)
			lastRow=game.nMapData.length-1;
		if(firstCol<0)
			firstCol=0;
		if(lastCol>game.nMapData[0].length-1)
			lastCol=game.nMapData[0].length-1;
		// Clip rectangle {0, 0, buffer width, buffer height}, passed to drawFrame so baked-in
		// objects stay inside the buffer.
		short[] range = new short[4];
		range[2] = (short) mapBufferW;
		range[3] = (short) mapBufferH;
		int yPos = (row * tile_H) % mapBufferH;

		while (row <= lastRow)
		{
			int xPos = (firstCol * tile_W) % mapBufferW;
			for (int col = firstCol; col <= lastCol; col++)
			{
				int mapData = game.nMapData[row][col];

				// The tile graphic index is a bit field selected by mapInfo[1] and nMask[0], then
				// doubled. A value of 0, or any value past mapItem's length, paints a black tile
				// instead; images are drawn at +8, the tile centre.
				int ItemValue = ((mapData >> game.mapInfo[1]) & game.nMask[0]) * 2;
				if(ItemValue<=0||ItemValue>game.mapItem.length)
				{
					g.setClip(xPos, yPos, tile_W, tile_H);
					g.setColor(0x0);
					g.fillRect(xPos, yPos, tile_W, tile_H);
				}
				else
					game.disp.drawImg(g, game.mapItem[ItemValue - 2], xPos + 8, yPos + 8, null, 0,
						mapBufferW, mapBufferH);

				// A cell whose object layer (mapInfo[2], nMask[1]) points to an object whose
				// nObjSpeed bits 4-9 equal 40 is painted into the buffer with the background.
				// drawItem draws every other kind each frame and skips these.
				if (((game.nMapData[row][col] >> game.mapInfo[2]) & game.nMask[1]) > 0&&
						((game.disp.nObjSpeed[game.nObjItem[0][((game.nMapData[row][col] >> game.mapInfo[2]) & game.nMask[1])- 1]]>>4)&0x3f)
						==40)
				{
					game.disp.drawFrame(
							g,
							game.disp.nObjPos[game.nObjItem[0][((game.nMapData[row][col] >> game.mapInfo[2])
									& game.nMask[1]) - 1]][0], xPos + 8, yPos + 8, 0 ,-1, range);
				}
				xPos += tile_W;
				// The slot position wraps with the buffer, so a run of columns may continue from x
				// 0.
				if (xPos >= mapBufferW)
				{
					xPos -= mapBufferW;
				}
			}
			yPos += tile_H;
			if (yPos >= mapBufferH)
			{
				yPos -= mapBufferH;

			}
			row++;
		}
	}
    
    /**
     * Eases the camera point (game.nTurn, game.nTurnY) toward the object's position on each axis
     * separately. With spe = nByteData[22]*2, a gap over 8 moves by spe; otherwise the step is
     * spe/2, or the whole remaining gap if that is smaller. E.g. spe 6 gives a step of 6 at gap
     * 20, 3 at gap 5, and 2 at gap 2, landing exactly. setCenter is called and flag 2 is ORed into
     * game.bUpdate only when a coordinate changed.
     */
    public void PlayerCenter(XObj obj)
	{
		int oldX = game.nTurn;
		int oldY = game.nTurnY;

		int spe = obj.nByteData[22] * 2;
		int targetX = obj.nShortData[0];
		int targetY = obj.nShortData[1];
		if (targetX > game.nTurn)
			{
				if (targetX - game.nTurn > 8)
				{
					game.nTurn += spe;
				}
				else if (spe / 2 > (targetX - game.nTurn))
				{
					game.nTurn += (targetX - game.nTurn);
				}
				else
				{
					game.nTurn += spe / 2;
				}
			}
			else if (targetX < game.nTurn)
			{
				if (targetX - game.nTurn < -8)
				{
					game.nTurn -= spe;
				}
				else if (spe / 2 > (game.nTurn - targetX))
				{
					game.nTurn -= (game.nTurn - targetX);
				}
				else
				{
					game.nTurn -= spe / 2;
				}
			}
		if (targetY > game.nTurnY)
			{
				if (targetY - game.nTurnY > 8)
				{
					game.nTurnY += spe;
				}
				else if (spe / 2 > (targetY - game.nTurnY))
				{
					game.nTurnY += (targetY - game.nTurnY);
				}
				else
				{
					game.nTurnY += spe / 2;
				}
			}
			else if (targetY < game.nTurnY)
			{
				if (targetY - game.nTurnY < -8)
				{
					game.nTurnY -= spe;
				}
				else if (spe / 2 > (game.nTurnY - targetY))
				{
					game.nTurnY -= (game.nTurnY - targetY);
				}
				else
				{
					game.nTurnY -= spe / 2;
				}
			}
		if (oldY != game.nTurnY || oldX != game.nTurn)
		{
			game.setCenter(game.nTurn, game.nTurnY, false, false);
			
			game.bUpdate|=2;
		}
	}
    
	public void display(Graphics g)
	{
		drawMap(g, cameraL, cameraT);

	}

	//绘制地图的接口函数
    public synchronized void drawBuffer(Graphics g)
	{
    	// The camera is the negation of nWorkData[6] and [7].
    	cameraL = -game.nWorkData[6];
    	cameraT = -game.nWorkData[7];
    	// Created once, two tiles wider and taller than the view and rounded to whole tiles; e.g.
    	// a 240x320 view gives 272x352.
    	if(mapBuffer == null)
        {
            mapBufferW = (width / 16 + 2) * 16;
            mapBufferH = (height / 16 + 2) * 16;
            mapBuffer = Image.createImage(mapBufferW, mapBufferH);
            gMapBuffer = mapBuffer.getGraphics();
        }
        // On a full repaint, the map size and camera are reloaded only when getSetStatus(2, 0,
        // false) reports a different map id.
        if(m_updateBg){
        	int mapId = game.getSetStatus(2, 0, false);
        	if(saveMapID != mapId){
        		saveMapID = mapId;
        		mapWidth = game.nWorkData[8];
        		mapHeight = game.nWorkData[9];
        		cameraL = -game.nWorkData[6];
        		cameraT = -game.nWorkData[7];
        	}
        	cameraL_Pre = cameraL;
        	cameraT_Pre = cameraT;
        }
        if(cameraL_Pre != cameraL || cameraT_Pre != cameraT)
        {
        	cameraL_Pre = cameraL;
        	cameraT_Pre = cameraT;
        }
		display(g);
		// Restores a full-view clip, because copyFromBuffer leaves the last copy's clip in place.
		g.setClip(0, 0, width, height);
    }
    
    public void drawItem(Graphics g){
    	// Returns at once while no map is loaded.
    	if(game.nMapData == null){
			return;
		}
		// The cell range is widened past the visible one so sprites that overlap the edges still
		// draw. It runs from columns nWorkData[4]+3 down to nWorkData[2]-3 and from rows
		// nWorkData[3] to nWorkData[5]+4, clamped to the map. The start cell's screen point is
		// read back from nWorkData[0] and [1] after gridToPos.
		int end = game.nWorkData[4] + 3;//底
		if(end>game.nMapData[0].length-1)
			end = game.nMapData[0].length-1;//底
		game.gridToPos(end, game.nWorkData[3], game.nWorkData);//左上角点位置
		int x = (game.nWorkData[0]) + game.nWorkData[6];//左上对应x
		int y = (game.nWorkData[1]) + game.nWorkData[7];//左对应y
		int drawIndex = 0;
		int hitIndex = 0;

		// Half the sprite extent, taken from mapInfo[10] and [11], used in the on-screen test.
		int w = game.mapInfo[10] >> 1;
		int h = game.mapInfo[11] >> 1;
		
		int ItemIndex = 0;
		
		int testi = game.nWorkData[3];//起点
		int iy = game.nWorkData[5] + 5;//最下层
		int ix = game.nWorkData[2] - 3;//最小列

		if (ix < 0)
			ix = 0;
		if (iy > game.nMapData.length)
			iy = game.nMapData.length;
		// Rows go forward and columns go backward. Each column step moves the screen point by
		// -mapInfo[6], +mapInfo[7]; each row step moves it by mapInfo[9], mapInfo[8], giving
		// back-to-front order.
		for (int i = testi; i < iy; i++)
		{
			int px = x;
			int py = y;
			for (int j = end; j >= ix; j--)
			{

				boolean draw = false;
				// Cells within 72 px beyond the left and right of the work clip, and 120 px below
				// it, count as visible. The cell's own object is hidden while the black screen is
				// on and on white-flash frames.
				if ((px + w > game.nWorkClip[0] - 72) && (py + h > game.nWorkClip[1])
						&& (px - w < game.nWorkClip[2] + 72) && (py - h < game.nWorkClip[3] + 120))
				{
					draw = true;

					if (((game.nMapData[i][j] >> game.mapInfo[2]) & game.nMask[1]) > 0&&
							(!cntBlackScreen) && ((cntWScreen == 0 || (cntWScreen % 2) == 1))
							&&((game.disp.nObjSpeed[game.nObjItem[0][((game.nMapData[i][j] >> game.mapInfo[2]) & game.nMask[1])- 1]]>>4)&0x3f)
							!=40)
					{
						game.disp.drawFrame(g, game.disp.nObjPos[game.nObjItem[0][((game.nMapData[i][j] >> game.mapInfo[2]) & game.nMask[1])- 1]][0],
								px, py, game.nGameStatus[0]/2, -1, game.nWorkClip);
					}
				}

				// Merge step: drawObjs must be ordered by row ascending and, within a row, by
				// column descending, to match the cell walk. Each actor is drawn at the first cell
				// at or after its own, and the index never moves back. An actor reached at an
				// off-screen cell is consumed without being drawn, and the player is skipped while
				// its nDraw is set.
				while (drawIndex < game.drawObjs.size())
				{
					XObj obj = ((XObj) game.drawObjs.elementAt(drawIndex));
					if ((obj.nByteData[1] > i) || (obj.nByteData[1] == i && obj.nByteData[0] < j))
					{
						break;
					}
					else
					{
						if (draw)
						{
							if(obj == game.player){
								if(!game.player.nDraw){
									obj.drawFuMo(g, game.nWorkClip);
									obj.draw(g, game.nWorkClip);
									obj.drawLingYu(g, game.nWorkClip);
									obj.drawMagic(g, game.nWorkClip);
									obj.drawBiaoQing(g, game.nWorkClip);
								}
							}
							else{
								obj.draw(g, game.nWorkClip);
								obj.drawMagic(g, game.nWorkClip);
								obj.drawBiaoQing(g, game.nWorkClip);
							}
						}
						drawIndex++;
						continue;
					}

				}
				// Magic entries are merged the same way, by nPos[1] as the row and nPos[0] as the
				// column. One with nPos[3] equal to -1 is passed over and ends the merge for this
				// cell.
				while (ItemIndex < game.gamesData.magics.size())
				{
					Magic obj = ((Magic) game.gamesData.magics.elementAt(ItemIndex));
					if(obj.nPos[3]==-1)
					{
						ItemIndex++;
						break;
					}
					else if ((obj.nPos[1] > i) || (obj.nPos[1] == i && obj.nPos[0] < j))
					{
						break;
					}
					else
					{
		
						if (draw)
						{
							obj.draw(g, game.nWorkClip);
						}
						ItemIndex++;
						continue;
					}
				}

				px -= game.mapInfo[6];
				py += game.mapInfo[7];
			}

			x += game.mapInfo[9];
			y += game.mapInfo[8];
		}
		// A second pass over the same cells, with wider margins (144 px sideways, 192 px below),
		// draws hit effects on top of every sprite from the first pass.
		x = (game.nWorkData[0]) + game.nWorkData[6];
		y = (game.nWorkData[1]) + game.nWorkData[7];
		for (int i = testi; i < iy; i++)
		{
			int px = x;
			int py = y;
			for (int j = end; j >= ix; j--)
			{
				boolean  draw = false;
				if ((px + w > game.nWorkClip[0] - (tile_W * 9)) && (py + h > game.nWorkClip[1])
						&& (px - w < game.nWorkClip[2] + (tile_W *9)) && (py - h < game.nWorkClip[3] + (tile_H * 12)))
				{
					draw = true;				
				}
				while (hitIndex < game.drawObjs.size())
				{
					XObj obj = ((XObj) game.drawObjs.elementAt(hitIndex));
					if ((obj.nByteData[1] > i) || (obj.nByteData[1] == i && obj.nByteData[0] < j))
					{
						break;
					}
					else
					{
						if (draw)
						{
							if(obj == game.player){
								if(!game.player.nDraw){
									obj.drawHit(g, game.nWorkClip);
								}
							}
							else{
								obj.drawHit(g, game.nWorkClip);
							}
						}
						hitIndex++;
						continue;
					}

				}

				px -= game.mapInfo[6];
				py += game.mapInfo[7];
			}

			x += game.mapInfo[9];
			y += game.mapInfo[8];
		}
		// In player states 11 and 12 (nByteData[10]) the player is redrawn last, above everything;
		// in state 11 this happens even when nDraw is set.
		if (game.player.nByteData[10] == 11)
		{
			game.player.drawFuMo(g, game.nWorkClip);
			game.player.draw(g, game.nWorkClip);//绘制人物本身
		}
		else if (game.player.nByteData[10] == 12 && !game.player.nDraw)
		{
			game.player.drawFuMo(g, game.nWorkClip);
			game.player.draw(g, game.nWorkClip);//绘制人物本身
		}
    }
    
    /**
     * Forces a full map repaint on the next frame and clears every screen effect.
     */
    public void init()
    {
    	m_updateBg = true;
    	cntWScreen = 0;
		cntBlackScreen = false;
		cntVibrate = 0;
		cntModel=0;
		cntY =0;cntX=0;
		cntBswitch = false;
		cntBlackValue = 0;
    }
    
    /**
     * While cntBlackScreen is set, covers the view with black and returns true.
     */
    boolean runBlackScreen(Graphics g)
	{
		if (cntBlackScreen)
		{
			g.setColor(0);
			g.fillRect(0, 0, width, height);
			return true;
		}
		return false;
	}

	/**
	 * While cntBswitch is set, the top and bottom bars grow by 4 px per call up to 40, and they
	 * shrink by 4 per call once it clears; e.g. closing from 0 takes 10 calls.
	 */
	void runPullBlackScreen(Graphics g)
	{

		if (cntBswitch)
		{
			if (cntBlackValue < 40)
			{
				cntBlackValue += 4;
			}

			g.setColor(0);
			g.fillRect(0, 0, width, cntBlackValue);
			g.fillRect(0, (MainDisp.decHeight - cntBlackValue), width, MainDisp.decHeight);
		}
		else
		{
			if (cntBlackValue > 0)
			{
				cntBlackValue -= 4;

				g.setColor(0);
				g.fillRect(0, 0, width, cntBlackValue);
				g.fillRect(0, (MainDisp.decHeight - cntBlackValue), width, MainDisp.decHeight);
			}
		}
	}

	/**
	 * Shakes for cntVibrate calls, translating g by a random offset scaled by 3 on each axis. Bit
	 * 0 of cntModel holds x at its last value and bit 1 holds y. The final call uses offset 0, and
	 * cntModel is cleared once the count is spent.
	 */
	protected void runVibrate(Graphics g)//震动屏幕方法
	{
		if (cntVibrate <= 0)
		{
			cntModel = 0;
			return;
		}
		if (cntVibrate > 0)
			cntVibrate--;

		if ((cntModel & 0x01) == 0)
		{
			cntX = (byte) ((game.getRand(3) - 1) * 3);
		}
		if ((cntModel & 0x02) == 0)
		{
			cntY = (byte) ((game.getRand(3) - 1) * 3);
		}

		if (cntVibrate <= 0)
		{
			cntY = 0;
			cntX = 0;
		}
		g.translate(cntX, cntY);
	}

	/**
	 * Flashes white on even nonzero values of cntWScreen; this method never changes the counter.
	 */
	boolean runWhiteScreen(Graphics g)
	{

		if (cntWScreen > 0 && (cntWScreen % 2) == 0)
		{
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			return true;
		}
		return false;
	}
	
}
