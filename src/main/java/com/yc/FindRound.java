/*
 * Searches a grid for a path with an A*-style loop: each cell is a Node, a blocked cell has bit 0
 * set in nMAP, and moves come from the nMDir offset table. startInit resets every node, seeds the
 * start node, runs searchPath and then result. result fills path with {x, y} steps from just after
 * the start up to the target. The open list compares a new node only with its front element, and
 * the search always expands the front.
 */
package com.yc;

import java.util.Vector;

public class FindRound {

	protected Games game;
	protected Node[][] _node;
	protected int[][] nMAP;
	protected short[][] nMDir;
	short _x1;
	short _y1;
	short _x2;
	short _y2;
	Node current;
	Vector open;
	Vector close;
	Vector path;
	Vector C_drawObjs;
	public FindRound(Games g,short x1,short y1,short x2,short y2,short[][] dir,int w,int h)
	{
		_x1 = x1;
		_y1 = y1;
		_x2 = x2;
		_y2 = y2;
		game = g;
		nMDir = dir;
		// Every cell starts walkable; setMap and setMapInit mark the blocked cells.
		nMAP = new int[h][w];
		open = new Vector(10);
		close = new Vector(10);	
		path = new Vector();
		_node = new Node[nMAP.length][nMAP[0].length];
		for(short i = 0;i<nMAP.length;i++)
			for(short j = 0;j<nMAP[0].length;j++)
			{
				_node[i][j] = new Node(null, (short)j,(short) i);
			}
		current = new Node(null, x1, y1);
	}
	/**
	 * Search state for one cell: in is 0 when untouched, 1 when open and 2 when closed; f is g
	 * plus the distance estimate.
	 */
	class Node {
		Node father;
		short x, y;// x对应列，行对应y;
		int f,g;
		short in;// 1为open，2为close
		public Node(Node father, short x, short y) {
			in = 0;
			f = g = 0;
			this.father = father;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * A node whose f is no greater than the front's goes to the front and any other goes to the
	 * end, so the list is ordered only at its front.
	 */
	private void addOpenNode(Node node)
	{
		node.in = 1;
		if(open.size() == 0)
		{
			open.addElement(node);	
		}
		else if(node.f <= ((Node)(open.elementAt(0))).f)
		{
			open.insertElementAt(node, 0);
		}
		else
		{
			open.addElement(node);
		}
		
	}
	private Node getLowestNode(){
		if(open.size() == 0)
			return null;
		return (Node) open.elementAt(0);
	}
	/**
	 * g is one more than the father's g, and h is the Manhattan distance to the target. E.g. node
	 * (3,4), target (6,2) and father g 5 give h 5, g 6 and f 11.
	 */
	private void setFHG(Node n)
	{
		int difx = 0;
		int dify = 0;
		difx = (n.x - _x2);
		dify = (n.y - _y2);
		int h = Math.abs(Math.abs(difx) + Math.abs(dify));
		int parentG = n.father.g;
		n.g = parentG + 1;
		n.f = n.g + h;
	}
	/**
	 * true drops every array and list; false only empties and trims the lists so they can be
	 * reused.
	 */
	void release(boolean flag)
	{
		if(flag)
		{
		open = null;
		close = null;
		path = null;
		_node = null;
		current = null;
		nMDir = null;
		nMAP = null;
		}
		else
		{
		open.removeAllElements();
		open.trimToSize();
		close.removeAllElements();
		close.trimToSize();
		path.removeAllElements();
		path.trimToSize();	
		}
	}
	/**
	 * Does nothing unless the target was closed. Otherwise it walks back through the fathers,
	 * prepending each cell, and stops at the start, which has no father and is not added.
	 */
	void result()
	{	
		Node n = _node[_y2][_x2];
		if(_node[_y2][_x2].in != 2) 
		{
			return;
		}
		while(n.father != null)
		{
			path.insertElementAt(new short[]{n.x,n.y}, (0));
			n = n.father;
		}
	}
	public void searchPath(){
		while(current.x != _x2 || current.y != _y2){
			for(int i = 0,x = 0,y = 0;i<nMDir.length;i++){
				x = (short) (current.x + nMDir[i][0]);
				y = (short) (current.y + nMDir[i][1]);
				if(x<0||x>=nMAP[0].length||y<0||y>=nMAP.length||(x==current.x&&y==current.y)||
						((nMAP[y][x]>>0)&1)==1){
					continue;
				}
				Node nn = _node[y][x];
				if(nn.in == 2)
					continue;
				if(nn.in == 0)
				{
					nn.in = 1;
					nn.father = current;
					setFHG(nn);
					addOpenNode(nn);
				}
				else 
				{
					// An open neighbour is re-parented to current only if that does not raise its
					// f; it is then re-inserted into the open list.
					Node oldfather = nn.father;
					nn.father = current;
					int old = nn.f;
					setFHG(nn);
					if(nn.f > old){
						nn.father = oldfather;
						setFHG(nn);
					}else{
						open.removeElement(nn);
						addOpenNode(nn);
					}
				}
			}
			open.removeElement(current);
			// An empty open list ends the search without closing the target, so result then adds
			// nothing.
			if(open.size() == 0)
				return;
			close.addElement(current);
			current.in = 2;
			current = getLowestNode();
		}
		if(current.in != 2)
			{
			current.in = 2;
			close.addElement(current);
			}
	}
	void setClearMap(int x, int y){
		nMAP[y][x] &= ~(1<<0);
	}
	void setMap(int x,int y)
	{
		nMAP[y][x] |= (1<<0);
	}
	
	void setMapInit(int[][] nMAPDAT)
	{
		// Border rows and columns are skipped. An inner cell is blocked when its item value is
		// below 2 or when the low four bits of mapItem[itemValue-1] are nonzero.
		for(int i=1;i<nMAPDAT.length-1;i++)
			for(int j=1;j<nMAPDAT[0].length-1;j++)
		{
			int itemValue = ((nMAPDAT[i][j] >> game.mapInfo[1]) & game.nMask[0]) * 2;
			if (itemValue < 2)
				nMAP[i][j] |= (1<<0);
			else if ((game.mapItem[itemValue - 1] & 0x0f) != 0)
			{
				nMAP[i][j] |= (1<<0);
			}
		}
	}
	void startInit(short x1,short y1,short x2,short y2,short[][] nMDir_)

	{
		path.removeAllElements();
		open.removeAllElements();
		close.removeAllElements();
		_x1 = x1;
		_y1 = y1;
		_x2 = x2;
		_y2 = y2;
		nMDir = nMDir_;
		for(short i = 0;i<nMAP.length;i++)
			for(short j = 0;j<nMAP[0].length;j++)
			{
				_node[i][j].father = null;
				_node[i][j].x = j;//列
				_node[i][j].y = i;//行
				_node[i][j].in = 0;
			}
		// The start is a fresh Node outside _node with f set to Integer.MAX_VALUE, so the first
		// neighbour opened goes in front of it.
		current = new Node(null, x1, y1);
		current.f = Integer.MAX_VALUE;
		addOpenNode(current);
		searchPath();
		result();
	}
}
