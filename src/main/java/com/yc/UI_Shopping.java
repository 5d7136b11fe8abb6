/*
 * Runs a shop and arena screen whose mode is held in nUIStatus: 0 and 1 are entry menus, 2 to 4
 * show a paged goods grid (2 buys, 3 sells from the pack), 5 lists arena opponents and 6 replays a
 * fight. doKey first turns pointer taps into key codes, then acts on selection, money, the pack
 * and the mode. drawUI paints the current mode and sets JJCend once the fight replay has reached
 * its last lines; doKey reads that flag on the next input to end the fight. An arena fight is
 * simulated in full by PetVsMonster when it is chosen in mode 5, each turn appending text and HP
 * snapshots to game.nWord, so drawUI only replays that log.
 */
package com.yc;

import android.util.Log;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Shopping extends GameUI {
	protected RMSMg Rms;
	int nOffset;
	/**
	 * Upper bound for the quantity dialog's runLRUD call: the free space below 99 when buying, the
	 * stack size in the pack when selling.
	 */
	byte itemNum;
	/**
	 * MoveStr is the pixel offset of the scrolling description panel and MoveTime the frame
	 * counter that paces it; both are reset to 0 whenever the selection or the list changes, so a
	 * new item starts at its first line.
	 */
	short MoveStr=0,MoveTime=0; 
	/**
	 * Number of whole text lines that fit in the description panel, recomputed on each draw.
	 */
	int showLine=0;
	/**
	 * Description text of the selected item, already wrapped to the panel width by drawUI.
	 */
	String itemInfo[] = { "", };
	String itemInfo2[] = { "", };

	/**
	 * Set by drawUI once the fight replay shows its final lines; doKey consumes it on the next
	 * input to leave mode 6.
	 */
	boolean JJCend = false;

	/**
	 * One arena entry per line of disp.strGameData[13]; the '|' fields are name, cost, seven enemy
	 * stats (HP, attack, defence, speed, dodge, crit, skill bits) and then prize kind and prize
	 * index.
	 */
	String JJC[];
	String StateName[];
	short StateCost[];

	//竞技场部分
	int EnemyHp;
	/**
	 * Enemy stats are loaded from the selected entry when a fight starts; EnemyTotleHp is the HP
	 * cap for healing and for the HP bar.
	 */
	int EnemyTotleHp;
	int EnemyAtk;
	int EnemyDef;
	int EnemySpd;
	int EnemyMiss;
	int EnemyCri;
	/**
	 * Bit mask of enemy skills; bits 0 to 3 map to actions 1 to 4 in MonsterHitPet.
	 */
	int EnemySkill;

	/**
	 * Flags that stop the speed and dodge skills being used more than once per fight; both are
	 * cleared when a fight starts.
	 */
	boolean EnemySpeedUp;
	boolean EnemyMissUp;

	/**
	 * Pet stats are derived from game.pet and the player's skills when a fight starts, then
	 * reduced in place during the simulation.
	 */
	int PetHp;
	int PetTotleHp;
	int PetAtk;
	int PetDef;
	int PetSpd;
	int PetMiss;
	int PetCri;
	/**
	 * Bit mask of pet skills built from player skills 12 to 17; bits 0 to 5 map to actions 1 to 6
	 * in PetHitMonster.
	 */
	int PetSkill;

	public UI_Shopping(Games games) {
		super(games);

		disp = game.disp;
		nByteDataWH[2] = 40;// 商品间隔宽度高度
		nByteDataWH[1] = 2;// 购买行数
		nByteDataWH[0] = 8;// 购买列数
		// The starting mode comes from the game; only mode 5 needs the arena table, so it is
		// parsed only then.
		nUIStatus = game.shoppingType;
		if (nUIStatus == 5) {
			JJC = MainDisp.splitString(disp.strGameData[13], '\n');
			StateName = new String[JJC.length];
			StateCost = new short[JJC.length];
			for (int i = 0; i < JJC.length; i++) {
				StateName[i] = MainDisp.splitString(JJC[i], '|')[0];
				// The cost is narrowed to short, so it is read later as a short from StateCost.
				StateCost[i] = (short) Integer.parseInt(MainDisp.splitString(JJC[i], '|')[1]);
			}
		}
	}

	/**
	 * Returns 1 when the pet is down, 2 when the enemy is down, 0 while both stand; pet HP is
	 * tested first, so if both reach 0 the fight counts as lost.
	 */
	public int BattleOver(){
		if(PetHp<=0){
			return 1;
		}else if(EnemyHp<=0){
			return 2;
		}else{
			return 0;
		}
	}
	/**
	 * Grants the prize of the arena entry at nGoodsSel and shows it; title check 26 runs only for
	 * the last entry in the table.
	 */
	public void BattleWinReward(){
		game.JJCWinTime++;
		game.CheckTitleLevel(25, true);
		if(nGoodsSel==JJC.length-1){
			game.CheckTitleLevel(26, true);
		}
		Vector PrizeName=new Vector();
		String name[] = { "", };	
		// Fields 9 and 10 of the entry choose the prize kind and its index or amount.
		int kind=Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel], '|')[9]);
		int Index=Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel], '|')[10]);
		// Quantity used by item, potion and pet prizes; furniture prizes give one and money prizes
		// use Index instead.
		int num=game.getRand(3)+1;
		switch (kind) {
		case 1:			
			game.player.addObj(Index,0,1, false);
			disp.vecGetSetData(disp.nFurnishmentData, Index, 0, 0, name,false);
			name[0]=MainDisp.splitString(name[0], '/')[0];
			PrizeName.addElement(name[0]+" X1");
			break;
		case 2:
			int itemId;
			Vector indexInVec = new Vector();
			// Scans item data rows from 0 up to size/2-2, reading field 4 of each as a rarity
			// code.
			for(int i=0;i<=disp.nItemData.size()/2-2;i++){
				int tempRare=disp.vecGetSetData(disp.nItemData, i, 4, 0, null,false);
				// The tens digits must match; an Index ending in 0 accepts any units digit,
				// otherwise the units digit must match too. With Index 30, rarities 30 to 39
				// qualify; with Index 32 only 32 does.
				if(tempRare/10==Index/10){//除开个位(幸运惩罚用的)
					if(Index%10==0){
						indexInVec.addElement(i+"");
					}else if(tempRare%10==Index%10){
						indexInVec.addElement(i+"");
					}
				}
			}
			if(indexInVec.size()>0){
				// Picks one matching row at random; when nothing matches no item is added and no
				// prize name is recorded.
				itemId = (byte) Integer.parseInt(indexInVec.elementAt((byte) game.getRand(indexInVec.size())).toString());
				game.player.addObj(itemId,5,num, false);
				disp.vecGetSetData(disp.nItemData, itemId, 0, 0, name,false);
				name[0]=MainDisp.splitString(name[0], '/')[0];
				PrizeName.addElement(name[0]+" X"+num);
			}
			break;
		case 3:
			game.player.addObj(Index,6,num, false);
			disp.vecGetSetData(disp.nPotionsData, Index, 0, 0, name,false);
			name[0]=MainDisp.splitString(name[0], '/')[0];
			PrizeName.addElement(name[0]+" X" + num);
			break;
		case 4:
			// The money prize is Index moved by danglv percent: with Index 1000, danglv -20 gives
			// 1000*-20/100+1000 = 800 and danglv 20 gives 1200.
			int danglv=game.getRand(41)-20;
			game.player.addObj(Index*(danglv)/100+Index, 4, 0, false);
			PrizeName.addElement("金钱"+ (Index*(danglv)/100+Index));
			break;
		case 5:
			game.player.addObj(Index,7,num, false);
			disp.vecGetSetData(disp.nPetData, Index, 0, 0, name,false);
			name[0]=MainDisp.splitString(name[0], '/')[0];
			PrizeName.addElement(name[0]+" X"+num);
			break;
		}
		// Joins up to three prize names with commas; an empty list, as from an unmatched kind 2 or
		// an unknown kind, shows the plain success text.
		if(PrizeName.size()>0){
			String Prize1=PrizeName.elementAt(0).toString();
			String Prize2="";
			String Prize3="";
			if(PrizeName.size()>1){
				Prize2=","+PrizeName.elementAt(1).toString();
			}
			if(PrizeName.size()>2){
				Prize3=","+PrizeName.elementAt(2).toString();
			}
			Dialog.getInstance(game).alert("挑战成功，获得" + Prize1 + Prize2 + Prize3,
					null, 2);
		}else{
			Dialog.getInstance(game).alert("挑战成功",
					null, 2);
		}
	}
	/**
	 * Runs one enemy action: a skill if one triggers, else a normal attack. Each action appends
	 * two log lines with the HP values after it.
	 */
	public void MonsterHitPet(){
		int action=0;
		for(int i=0;i<4;i++){
			// Skill bits are tried from lowest to highest, each with its own 20% roll, and the
			// first that passes wins; speed (bit 1) and dodge (bit 3) are skipped once used, heal
			// (bit 2) is not.
			if((((EnemySkill>>i)&1)==1)&&!(i==1&&EnemySpeedUp)&&!(i==3&&EnemyMissUp)&&(game.getRand(100)<20)){
				action=i+1;
				break;
			}
		}	
		switch(action){
		case 0:			
			// The pet's dodge value is a percentage taken off a 100% hit chance.
			if(game.getRand(100)<(int)(100-PetMiss)){//普攻命中
				int damage=EnemyAtk-PetDef;
				// Damage is floored at 20 before the crit doubling, so a hit deals at least 20:
				// attack 50 against defence 40 gives 10, raised to 20, or 40 on a crit.
				if(damage<20){
					damage=20;
				}
				String ntext="";
				if(game.getRand(100)<(int)EnemyCri){//暴击判定
					damage*=2;
					ntext="暴击";
				}
				PetHp-=damage;
				if(PetHp<0){
					PetHp=0;
				}
				addWord("怪物攻击",PetHp,EnemyHp);
				addWord("造成"+damage+"点"+ntext+"伤害",PetHp,EnemyHp);
				System.out.println("宠血="+PetHp);
			}else{
				addWord("怪物攻击未命中",PetHp,EnemyHp);
				System.out.println("怪物没打中宠物");
			}	
			break;
		case 1://重击
			// Heavy strike doubles attack before subtracting defence and skips the dodge roll.
			int damage2=EnemyAtk*2-PetDef;		
			if(damage2<20){
				damage2=20;
			}
			System.out.println("怪物双倍攻击");
			String ntext2="";
			if(game.getRand(100)<(int)EnemyCri){//暴击判定
				damage2*=2;
				ntext2="暴击";
				System.out.println("怪物暴击");
			}
			PetHp-=damage2;
			if(PetHp<0){
				PetHp=0;
			}
			addWord("怪物使用重击",PetHp,EnemyHp);
			addWord("造成"+damage2+"点"+ntext2+"伤害",PetHp,EnemyHp);
			System.out.println("宠血="+PetHp);
			break;
		case 2:
			// Doubling speed affects the turn order from the next round of PetVsMonster.
			EnemySpd*=2;
			EnemySpeedUp=true;
			addWord("怪物使用加速",PetHp,EnemyHp);
			addWord("速度大幅提升",PetHp,EnemyHp);
			System.out.println("加速");
			break;
		case 3:
			// Heals a tenth of the maximum, capped at the maximum: 1000 max and 950 current gives
			// 1000, not 1050.
			EnemyHp+=EnemyTotleHp/10;
			if(EnemyHp>EnemyTotleHp){
				EnemyHp=EnemyTotleHp;
			}
			addWord("怪物使用治疗",PetHp,EnemyHp);
			addWord("恢复10%体力",PetHp,EnemyHp);
			System.out.println("加血，怪血="+EnemyHp);
			break;
		case 4:
			// Adds 10 points to the percentage the pet's normal attacks miss by.
			EnemyMiss+=10;
			EnemyMissUp=true;
			addWord("怪物使用灵巧",PetHp,EnemyHp);
			addWord("闪避值提升",PetHp,EnemyHp);
			System.out.println("加闪避");
			break;
		}
	}
	/**
	 * Runs one pet action: the first of six skill bits that passes its 20% roll, else a normal
	 * attack. The enemy's HP is clamped at 0 and two log lines are appended.
	 */
	public void PetHitMonster(){
		int action=0;
		for(int i=0;i<6;i++){
			if((((PetSkill>>i)&1)==1)&&(game.getRand(100)<20)){
				action=i+1;
				break;
			}	
		}
		switch(action){
		case 0://普通攻击
			if(game.getRand(100)<(int)(100-EnemyMiss)){//普攻命中
				// Unlike the enemy, the pet's damage is doubled on a crit first and only then
				// floored at 0, so weak attacks can deal nothing.
				int damage=PetAtk-EnemyDef;
				String ntext="";
				if(game.getRand(100)<(int)PetCri){//暴击判定
					damage*=2;
					ntext="暴击";
					System.out.println("宠物暴击");
				}
				if(damage<0){
					damage=0;
				}
				EnemyHp-=damage;
				if(EnemyHp<0){
					EnemyHp=0;
				}
				addWord("宠物攻击",PetHp,EnemyHp);
				addWord("造成"+damage+"点"+ntext+"伤害",PetHp,EnemyHp);
				System.out.println("怪血="+EnemyHp);
			}else{
				addWord("宠物攻击未命中",PetHp,EnemyHp);
				System.out.println("宠物没打中怪物");
			}	
			break;
		case 1:
			// Skills skip the dodge roll and scale attack minus defence with integer math: 25
			// gives 25*12/10 = 30, or 60 on a crit; a negative difference such as -5 gives -6 and
			// is clamped to 0.
			int damage1=(PetAtk-EnemyDef)*12/10;			
			System.out.println("宠物释放雷鸣");
			String ntext1="";
			if(game.getRand(100)<(int)PetCri){//暴击判定
				damage1*=2;
				ntext1="暴击";
				System.out.println("宠物暴击");
			}
			if(damage1<0){
				damage1=0;
			}
			EnemyHp-=damage1;
			if(EnemyHp<0){
				EnemyHp=0;
			}
			addWord("宠物使用雷鸣",PetHp,EnemyHp);
			addWord("造成"+damage1+"点"+ntext1+"伤害",PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 2:
			// Same as the skill above with factor 15/10, so a difference of 25 deals 37.
			int damage2=(PetAtk-EnemyDef)*15/10;			
			System.out.println("宠物释放天罚");
			String ntext2="";
			if(game.getRand(100)<(int)PetCri){//暴击判定
				damage2*=2;
				ntext2="暴击";
				System.out.println("宠物暴击");
			}
			if(damage2<0){
				damage2=0;
			}
			EnemyHp-=damage2;
			if(EnemyHp<0){
				EnemyHp=0;
			}
			addWord("宠物使用天罚",PetHp,EnemyHp);
			addWord("造成"+damage2+"点"+ntext2+"伤害",PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 3:
			// Factor 20/10 doubles the difference: 25 deals 50, or 100 on a crit.
			int damage3=(PetAtk-EnemyDef)*20/10;			
			System.out.println("宠物释放光爆");
			String ntext3="";
			if(game.getRand(100)<(int)PetCri){//暴击判定
				damage3*=2;
				ntext3="暴击";
				System.out.println("宠物暴击");
			}
			if(damage3<0){
				damage3=0;
			}
			EnemyHp-=damage3;
			if(EnemyHp<0){
				EnemyHp=0;
			}
			addWord("宠物使用光爆",PetHp,EnemyHp);
			addWord("造成"+damage3+"点"+ntext3+"伤害",PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 4:
			// Same 12/10 factor as action 1.
			int damage4=(PetAtk-EnemyDef)*12/10;			
			System.out.println("宠物释放冰刺");
			String ntext4="";
			if(game.getRand(100)<(int)PetCri){//暴击判定
				damage4*=2;
				ntext4="暴击";
				System.out.println("宠物暴击");
			}
			if(damage4<0){
				damage4=0;
			}
			EnemyHp-=damage4;
			if(EnemyHp<0){
				EnemyHp=0;
			}
			addWord("宠物使用冰刺",PetHp,EnemyHp);
			addWord("造成"+damage4+"点"+ntext4+"伤害",PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 5:
			// Same 15/10 factor as action 2.
			int damage5=(PetAtk-EnemyDef)*15/10;			
			System.out.println("宠物释放噬魂");
			String ntext5="";
			if(game.getRand(100)<(int)PetCri){//暴击判定
				damage5*=2;
				ntext5="暴击";
				System.out.println("宠物暴击");
			}
			if(damage5<0){
				damage5=0;
			}
			EnemyHp-=damage5;
			if(EnemyHp<0){
				EnemyHp=0;
			}
			addWord("宠物使用噬魂",PetHp,EnemyHp);
			addWord("造成"+damage5+"点"+ntext5+"伤害",PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		case 6:
			// Same 20/10 factor as action 3.
			int damage6=(PetAtk-EnemyDef)*20/10;			
			System.out.println("宠物释放雷爆");
			String ntext6="";
			if(game.getRand(100)<(int)PetCri){//暴击判定
				damage6*=2;
				ntext6="暴击";
				System.out.println("宠物暴击");
			}
			if(damage6<0){
				damage6=0;
			}
			EnemyHp-=damage6;
			if(EnemyHp<0){
				EnemyHp=0;
			}
			addWord("宠物使用雷爆",PetHp,EnemyHp);
			addWord("造成"+damage6+"点"+ntext6+"伤害",PetHp,EnemyHp);
			System.out.println("怪血="+EnemyHp);
			break;
		}
	}

	/**
	 * Simulates the whole fight at once, round by round, until BattleOver reports a loser. The
	 * result is read back from the HP fields and the log.
	 */
	public void PetVsMonster(){
		while(BattleOver()==0){
			// The faster side acts first and ties go to the pet; after every hit the fight is
			// checked so a downed side never acts.
			if (PetSpd>=EnemySpd){
				PetHitMonster();	
				if(BattleOver()>0){
					break;
				}
				// A side more than twice as fast strikes twice: pet speed 50 against enemy speed
				// 20 gives 50 > 40, so two pet attacks before the enemy's.
				if(PetSpd>(int)EnemySpd*2){
					PetHitMonster();	
					if(BattleOver()>0){
						break;
					}
				}
				MonsterHitPet();
				if(BattleOver()>0){
					break;
				}
			}else{
				MonsterHitPet();
				if(BattleOver()>0){
					break;
				}
				if(EnemySpd>(int)PetSpd*2){
					MonsterHitPet();	
					if(BattleOver()>0){
						break;
					}
				}
				PetHitMonster();	
				if(BattleOver()>0){
					break;
				}
			}	
		}	
	}

	/**
	 * Returns the count (column 2) of pack slot itemIndex, from the pet pack when Class is 3, else
	 * from the general pack; an index outside the array gives 0.
	 */
	byte checkItemNumInPack(int itemIndex,int Class){
		byte checkNum=0;
		if(Class==3){
			for(int TmpItemNum=0;TmpItemNum<game.player.nPetGoods.length;TmpItemNum++){
				if(TmpItemNum==itemIndex){
					checkNum=(byte)game.player.nPetGoods[TmpItemNum][2];
				}
			}
		}else{
			for(int TmpItemNum=0;TmpItemNum<game.player.nArrayGoods.length;TmpItemNum++){
				if(TmpItemNum==itemIndex){
					checkNum=(byte)game.player.nArrayGoods[TmpItemNum][2];
				}
			}
		}
		return checkNum;
	}
	
	@Override
	void doKey(int keyCode, int key, int id) {
		// Acts as a one-time check: the first input after the replay ends shows the result or
		// grants the prize, returns to the arena list and ignores the key.
		while (nUIStatus == 6 && JJCend && true) {
			JJCend = false;
			if (BattleOver() == 1) {
				Dialog.getInstance(game).alert("挑战失败，请继续努力", null, 2);
			} else {
				BattleWinReward();
			}
			nUIStatus = 5;
			disp.clearKey();
			disp.clearPointer();
			return;
		}
		disp.ClearPointerRect();
		// A nonzero id means a tap whose x is in the high 16 bits and y in the low 16; the tap is
		// mapped to a key code through rectangles registered here.
		if(id!=0){
			game.disp.playSound(32);
			int x=id>>16,y=id&0xffff;
			disp.clearPointer();
			short root[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass, 0);
			short x1=root[0],y1=root[1];	
			short root2[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2,nDrawClass,1);
			// The two soft keys are 30-pixel squares at the bottom corners of frame parts 0 and 1.
			disp.setPointerRect(0, x1, root2[1]-30, 30, 30, MainDisp.KEY_SOFTKEY1);//根树id,x,y,w,h,key
			disp.setPointerRect(1, root2[0]-30, root2[1]-30, 30, 30, MainDisp.KEY_SOFTKEY2);
			keyCode=disp.PointerArea(x, y);
			if(nUIStatus==2||nUIStatus==3||nUIStatus==4){
				// In the grid view a tap that misses the soft keys is tested against the page
				// arrows, the info button (key 7) and then the grid cells.
				if(nSelDetailed==0){
					if(keyCode==0){
						disp.setPointerRect(0, 459, 47, 25, 25, MainDisp.KEY_NUM2);
						disp.setPointerRect(1, 459, 91, 25, 25, MainDisp.KEY_NUM8);
						disp.setPointerRect(2, 349, 123, 78, 26, 7);
						keyCode=disp.PointerArea(x, y);
						short rect[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,2);
						int WClass=nByteDataWH[0];
						// Rounds up the row count: 19 goods in 8 columns gives 19/8 + (3+7)/8 = 3
						// rows, later capped to the 2 visible rows.
						int HClass=nGoodsTotal/WClass+(nGoodsTotal%WClass+(WClass-1))/WClass;
						if(HClass>nByteDataWH[1]){
							HClass=nByteDataWH[1];
						}
						// Index of the first item on the page that holds the selection: with 16
						// cells per page, selection 19 gives 16.
						int tempByteHNum=nGoodsSel/(HClass*WClass)*(HClass*WClass);
						int SlelectedNum=disp.getPointerNum(x, y, HClass, WClass, rect[0]+35, rect[1]+0, nByteDataWH[2], nByteDataWH[2], 0, 0);
						if(SlelectedNum!=-1&&SlelectedNum+tempByteHNum<nGoodsTotal){
							// Tapping the item that is already selected confirms it as if NUM5
							// were pressed; tapping another only moves the selection and restarts
							// the text scroll.
							if(SlelectedNum+tempByteHNum==nGoodsSel){
								keyCode=MainDisp.KEY_NUM5;
							}else{
								MoveStr=0;
							}
							nGoodsSel=(short) (SlelectedNum+tempByteHNum);
						}
					}	
				}else if(nSelDetailed==1||nSelDetailed==2){
					// The quantity dialog has left/right arrows and its own confirm and cancel
					// buttons at fixed positions.
					disp.setPointerRect(0, 232, 89,45, 35, MainDisp.KEY_NUM4);
					disp.setPointerRect(1, 285, 89,45, 35, MainDisp.KEY_NUM6);
					disp.setPointerRect(2, 179, 209,38, 38, MainDisp.KEY_SOFTKEY1);
					disp.setPointerRect(3, 311, 209,38, 38, MainDisp.KEY_SOFTKEY2);
					keyCode=disp.PointerArea(x, y);
				}
			}else if(nUIStatus>=5&&nUIStatus<=6){
				if(keyCode==0){
					disp.setPointerRect(0, 218, 290,25,25,MainDisp.KEY_NUM2);
					disp.setPointerRect(1, 247, 290,25,25,MainDisp.KEY_NUM8);
					keyCode=disp.PointerArea(x, y);
				}
			}else{
				short cx1=(short) ((disp.decWidth-106)/2),cy1=(short) ((disp.decHeight-81-12)/2);
				disp.setPointerRect(0, 218, 211,30,30,MainDisp.KEY_SOFTKEY1);
				disp.setPointerRect(1, 288, 211,30,30,MainDisp.KEY_SOFTKEY2);
				keyCode=disp.PointerArea(x, y);	
				//商店
				int SlelectedNum=disp.getPointerNum(x, y, 3, 1, disp.decWidth/2-50, cy1+8, 100, 27,0,0);
				if(SlelectedNum!=-1){
					if(SlelectedNum==nGoodsSel){
						keyCode=MainDisp.KEY_NUM5;
					}
					nGoodsSel=(short)SlelectedNum;
				}
			}	
		}
		switch(keyCode){
		// Confirm keys act according to the mode; every branch that does not exit or return clears
		// pending input.
		case MainDisp.KEY_SOFTKEY1:
		case MainDisp.KEY_NUM5:
		case MainDisp.KEY_SOFTKEY3:
			Log.i("nUIstatus:", nUIStatus+"");
			switch(nUIStatus){
			case 0:
				switch(nGoodsSel){
				case 0://家具商店
					nUIStatus=2;
					nGoodsSel=0;
					getSetTempGoods(1, 0);
					nGoodsTotal=(short)nTempGoods.length;
					break;
				case 1:	//宠物
					nUIStatus=3;
					nGoodsSel=0;
					// The sell list is filled by getSetTempGoods(2, 10), and its length comes from
					// getTotalGoods(0) instead of the array length.
					getSetTempGoods(2, 10);
					nGoodsTotal=(short) getTotalGoods(0);
					break;
				case 2:
					ExitGameUI();
					return;
				}
				break;
			case 1:			
				switch(nGoodsSel){
				case 0://道具商店
					nUIStatus=4;
					nGoodsSel=0;
					getSetTempGoods(3, 0);
					nGoodsTotal=(short)nTempGoods.length;
					break;
				case 1:	//返回世界地图
					ExitGameUI();
					return;
				}
				break;
			case 2:
				if(nSelDetailed==0){
					// Price is divided by nSMSEver[0]+1, so a flag of 1 halves it: 300 becomes
					// 150. The same divisor is used in the dialog and the drawn price.
					int buyMoney=loadMoney(nTempGoods[nGoodsSel], 0)/(disp.nSMSEver[0]+1);
					// Column 3 below 9 marks goods bought one at a time; other goods open a
					// quantity dialog limited by free space up to 99 in the pack.
					if(nTempGoods[nGoodsSel][3]<9){
						if(game.player.nMoney>=buyMoney){
							// Money is taken only after addGoods reports the goods were added.
							if(addGoods(nTempGoods[nGoodsSel],1)){
								game.player.nMoney-=buyMoney;
							Dialog.getInstance(game).alert("成功购买"+getItemName(nGoodsSel, 0),
									null, 2);										
							}
						}else{				
							Dialog.getInstance(game).alert(game.StrWords[85],
									null, 2);
						}
					}else{
						itemNum=(byte) (99-checkItemNumInPack(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][1]));
						if(itemNum==0){
							Dialog.getInstance(game).alert(game.StrWords[40]+",不能购买",
									null, 2);	
						}else{
							nSelDetailed=1;
						}
					}
					
				}else if(nSelDetailed==1){
					int buyMoney=loadMoney(nTempGoods[nGoodsSel], 0)/(disp.nSMSEver[0]+1);
					// nGoodsSelX is zero-based, so buying nGoodsSelX+1 costs that many times the
					// unit price; on failure to add, the dialog stays open.
					if(game.player.nMoney>=buyMoney*(nGoodsSelX+1)){
						if(addGoods(nTempGoods[nGoodsSel],(nGoodsSelX+1))){
							game.player.nMoney-=buyMoney*(nGoodsSelX+1);
							Dialog.getInstance(game).alert("成功购买"+getItemName(nGoodsSel, 0),
									null, 2);
							nSelDetailed=0;
							nGoodsSelX=0;	
						}	
					}else{
						Dialog.getInstance(game).alert(game.StrWords[85],
								null, 2);
						nSelDetailed=0;
						nGoodsSelX=0;
					}
				}
				break;

			case 3:
				if(nSelDetailed==0){
					// Guards against an empty or shrunken sell list, since the list is rebuilt
					// after each sale.
					if(nTempGoods==null||nGoodsSel>=nTempGoods.length){
						break;
					}
					if(nTempGoods[nGoodsSel][3]<9){
						int selSellMoney=loadMoney(nTempGoods[nGoodsSel], 0);				
						// A sale pays a tenth of loadMoney and money is capped at 99999999.
						game.player.nMoney+=selSellMoney/10;
						if(game.player.nMoney>99999999){
							game.player.nMoney=99999999;
						}
						game.CheckTitleLevel(2, true);
						game.CheckTitleLevel(3, true);
						// The count -1 removes one unit; the remaining columns identify which
						// exact copy to delete.
						deleteItem(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][3],-1,nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][4],nTempGoods[nGoodsSel][5],
								nTempGoods[nGoodsSel][6],nTempGoods[nGoodsSel][7],nTempGoods[nGoodsSel][8],nTempGoods[nGoodsSel][9]);
						Dialog.getInstance(game).alert(game.StrWords[86]+selSellMoney/10,
								null, 2);				
						// Rebuilds the list so the sold item disappears.
						getSetTempGoods(2, 10);
						MoveStr=0;
						MoveTime=0;
					}else{
						// For stacks the dialog limit is the number held.
						itemNum=checkItemNumInPack(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][1]);
						nSelDetailed=2;
					}
				}else if(nSelDetailed==2){
					int selSellMoney=loadMoney(nTempGoods[nGoodsSel], 0);				
					// The tenth is taken before multiplying, so a price of 95 selling 3 pays
					// 95/10*3 = 27.
					game.player.nMoney+=selSellMoney/10*(nGoodsSelX+1);
					if(game.player.nMoney>99999999){
						game.player.nMoney=99999999;
					}
					game.CheckTitleLevel(2, true);
					game.CheckTitleLevel(3, true);
					deleteItem(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][3],-(nGoodsSelX+1),nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][4],nTempGoods[nGoodsSel][5],
							nTempGoods[nGoodsSel][6],nTempGoods[nGoodsSel][7],nTempGoods[nGoodsSel][8],nTempGoods[nGoodsSel][9]);
					Dialog.getInstance(game).alert(game.StrWords[86]+selSellMoney/10*(nGoodsSelX+1),
							null, 2);				
					getSetTempGoods(2, 10);
					MoveStr=0;
					MoveTime=0;
					nSelDetailed=0;
					nGoodsSelX=0;
				}
				break;
			case 5:
				// Starting a fight costs the entry's price; without enough money only the alert is
				// shown.
				short LastCost=StateCost[nGoodsSel];
				if(game.player.nMoney>=LastCost){
					game.player.nMoney-=LastCost;
					int tempAtrr[]=new int[7];
					for(int i=0;i<7;i++){
						// Reads fields 2 to 8 of the entry into HP, attack, defence, speed, dodge,
						// crit and skill bits.
						tempAtrr[i]=Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel], '|')[i+2]);
					}
					EnemyHp=EnemyTotleHp=tempAtrr[0];
					EnemyAtk=tempAtrr[1];
					EnemyDef=tempAtrr[2];
					EnemySpd=tempAtrr[3];
					EnemyMiss=tempAtrr[4];
					EnemyCri=tempAtrr[5];
					EnemySkill=tempAtrr[6];
					EnemySpeedUp=false;
					EnemyMissUp=false;
					// Pet stats are built from several pet data slots; speed slot 8 also feeds
					// dodge and crit at one point per 28.
					PetHp=PetTotleHp=game.pet.nIntData[1];
					PetAtk=game.pet.nShortData[10]+game.pet.nShortData[7]*2;
					PetDef=game.pet.nShortData[12]+game.pet.nShortData[8]+game.pet.nShortData[9];			
					PetSpd=game.pet.nShortData[8];
					PetMiss=game.pet.nEspecial[1]+(int)game.pet.nShortData[8]/28;
					PetCri=game.pet.Critical+(int)game.pet.nShortData[8]/28+(int)game.pet.nShortData[24]/14+game.pet.nEspecial[0];
					PetSkill=0;
					// Sets bit i of PetSkill when player skill 12+i has a level above 0.
					for(int i=0;i<6;i++){
						if(game.player.nSkill[12+i][1]>0){
							switch (i) {
							case 0:
								PetSkill+=1;
								break;
							case 1:
								PetSkill+=2;
								break;
							case 2:
								PetSkill+=4;
								break;
							case 3:
								PetSkill+=8;
								break;
							case 4:
								PetSkill+=16;
								break;
							case 5:
								PetSkill+=32;
								break;
							}
						}
					}
					// The log is cleared and the fight run to the end before mode 6 draws
					// anything, so drawUI only replays it.
					game.nWord.removeAllElements();
					JJCend=false;
					nUIStatus=6;
					PetVsMonster();
					if (BattleOver() == 1) {
						addWord("宠物死亡", PetHp, EnemyHp);
						addWord("宠物挑战失败", PetHp, EnemyHp);
					} else {
						addWord("怪物死亡", PetHp, EnemyHp);
						addWord("宠物挑战成功。", PetHp, EnemyHp);
					}
				}else{
					Dialog.getInstance(game).alert(game.StrWords[85],
							null, 2);
				}
				break;
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		case MainDisp.KEY_SOFTKEY2:
				// Cancel first closes an open quantity dialog; otherwise it steps back one level
				// or leaves the screen.
				if(nSelDetailed==1){
					nSelDetailed=0;
					nGoodsSelX=0;
				}else if(nSelDetailed==2){
					nSelDetailed=0;
					nGoodsSelX=0;
				}else{
					switch(nUIStatus){
					case 0:	
					case 1:
					case 5:
						ExitGameUI();
						return;
					case 2:
					case 3:
						MoveStr=0;
						MoveTime=0;
						nUIStatus=0;//回到商城入口
						nGoodsSel=0;
						nDrawClass=-1;
						game.bUpdate|=1;
						disp.clearKey();
						disp.clearPointer();
						return;
					case 4://回到道具商店
						MoveStr=0;
						MoveTime=0;
						nUIStatus=1;
						nGoodsSel=0;
						nDrawClass=-1;
						game.bUpdate|=1;
						disp.clearKey();
						disp.clearPointer();
						return; 
					case 6:
						// Adds 100000 to counter slot 0 of every log entry so all lines count as
						// shown, then ends the fight at once, skipping the replay.
						for(int i=0;i<game.nWord.size()/2;i++){
							((int[])game.nWord.elementAt(i*2+1))[0]+=100000;
						}
						if (BattleOver() == 1) {
							Dialog.getInstance(game).alert("挑战失败，请继续努力", null, 2);
						} else {
							BattleWinReward();
						}
						nUIStatus=5;
						disp.clearKey();
						disp.clearPointer();
						return; 
					}
				}
			disp.clearKey();
			disp.clearPointer();
			break;
		// Key 7 comes from the info button tap and only reports, in mode 2, whether the half-price
		// flag is set.
		case 7:
			if(nUIStatus==2){
				if(disp.nSMSEver[0]==1){
					Dialog.getInstance(game).alert("已经购买打折卡", null, 2);
				}else{
					Dialog.getInstance(game).alert("没有购买打折卡，请进入游戏商城进行购买", null, 2);
				}	
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		//方向键
		case MainDisp.KEY_NUM2:
		case MainDisp.KEY_NUM4:
		case MainDisp.KEY_NUM6:
		case MainDisp.KEY_NUM8:
		case MainDisp.KEY_UP_ARROW:
		case MainDisp.KEY_DOWN_ARROW:
		case MainDisp.KEY_LEFT_ARROW:
		case MainDisp.KEY_RIGHT_ARROW:
			switch(nUIStatus){
			case 0: 
				//首界面
				nGoodsSel=(byte)disp.runLRUD(nGoodsSel,3,keyCode,2);
				break;
			case 1:
				nGoodsSel=(byte)disp.runLRUD(nGoodsSel,2,keyCode,2);
				break;
			case 2://家具购买，道具购买，宠物出售模式
			case 3: 
			case 4: 
				if(nSelDetailed==0){
					MoveStr=0;
					MoveTime=0;
					int WClass=nByteDataWH[0];
					int HClass=nGoodsTotal/WClass+(nGoodsTotal%WClass+(WClass-1))/WClass;
					// The grid moves over all goods; paging follows from the selection, as drawUI
					// derives the page from nGoodsSel.
					nGoodsSel=(short) NextSel(nGoodsSel, HClass, WClass, nGoodsTotal-1, keyCode);
				}else if(nSelDetailed==1){
					// Quantity is chosen from 0 to itemNum-1, shown and charged as nGoodsSelX+1.
					nGoodsSelX=(byte) disp.runLRUD(nGoodsSelX, itemNum, keyCode, 5);
				}else if(nSelDetailed==2){
					nGoodsSelX=(byte) disp.runLRUD(nGoodsSelX, itemNum, keyCode, 5);
				}
				break;
			case 5:
				//竞技场内选择怪物
				nGoodsSel=(byte)disp.runLRUD(nGoodsSel,JJC.length,keyCode,2);
				break;
			}
			disp.clearKey();
			disp.clearPointer();
			break;
		default:
			break;
		}
		// Any handled input sets the draw class to 10 and requests a redraw.
		nDrawClass=10;
		game.bUpdate|=1;
	}
	/**
	 * Paints the current mode; cursorX and cursorY stay -1 unless a menu row or grid cell is
	 * selected. Clears game.bUpdate when done.
	 */
	@Override
	void drawUI(Graphics g, int h) {
		int cursorX = -1, cursorY = -1;
		byte itemSize = nByteDataWH[2];
		byte by = nByteDataWH[0];
		switch(nUIStatus){
		case 0:
		case 1:
			int num=3;	
			if(nUIStatus==1){
				num=2;
			}
			// Centres a box 106 pixels wide around num rows 30 pixels apart.
			short cx=(short)(( disp.decWidth-106)/2),cy=(short)(( disp.decHeight-num*30-12)/2);	
			disp.drawFrame(g,cx, cy,disp.decWidth-cx*2, disp.decHeight-cy*2+30,0xffe9bd,0x10,0x10 ,1,5,3);
			for(int i=0;i<num;i++){
				disp.drawUI(g, disp.uiSTRole, disp.decWidth/2, cy+8+i*30+5, 22, 10+i,null);
				if(i==nGoodsSel){
					cursorX=disp.decWidth/2+8;
					cursorY=cy+8+i*30+10;
				}	
			}
			drawButton(g, cx+5,disp.decHeight-cy+30,3);
			break;
		case 2:
		case 3:
		case 4:
			drawRole(g, nDrawClass, 0);
			short root[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,2);
			short x=root[0],y=root[1];
			short root2[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,3);
			int WClass=by;
			// Same row count and page start as in doKey, so taps and drawing agree on which cell
			// holds which item.
			int HClass=nGoodsTotal/WClass+(nGoodsTotal%WClass+(WClass-1))/WClass;
			int descX=(int)(root2[0]-x-(WClass-1)*itemSize-16)/2;
			int descY=(int)(root2[1]-y-(nByteDataWH[1]-1)*itemSize-16)/2-10;
			if(HClass>nByteDataWH[1]){
				HClass=nByteDataWH[1];
			}
			int tempByteHNum=nGoodsSel/(HClass*WClass)*(HClass*WClass);
			int cellY=y+descY;
			int gi=0;
			for(int i=0;i<HClass;i++){
				for(int j=0;j<WClass;j++){
					gi=i*WClass+j+tempByteHNum;
					int cellX = j*itemSize+root[0]+descX;
					// Stops at the last item; the second check ends the row loop too, so a partial
					// last page draws only its items.
					if(gi>=nGoodsTotal){
						break;
					}
					disp.drawUI(g,disp.uiMenu,cellX+8, cellY+8,4,4,null);
					if(nTempGoods!=null&&gi<nTempGoods.length){
						disp.drawUI(g, disp.uiSTRole, cellX+1,cellY+1,9,nTempGoods[gi][10],null);
						if(nUIStatus==3){
							// Two-digit stack counts start 5 pixels further left so they stay
							// inside the cell.
							if(nTempGoods[gi][2]>9){
								game.disp.drawString(g,cellX+6,cellY+7,""+nTempGoods[gi][2],false,null,6,5);
							}else{
								game.disp.drawString(g,cellX+11,cellY+7,""+nTempGoods[gi][2],false,null,6,5);
							}	
						}
					}
					if(gi==nGoodsSel){
						cursorX=cellX+8;
						cursorY=cellY+8;
					}
				}
				if(gi>=nGoodsTotal){
					break;
				}
				cellY+=itemSize;
			}
			// An up arrow shows past the first page; a down arrow shows before the last page's
			// start, (total-1)/page*page: 19 goods with 16 per page put that start at 16.
			if(nGoodsSel>=HClass*WClass){
				disp.drawUI(g, disp.uiMenu,root2[0]-6,root2[1]-92,4,2,null);
			}
			if(nGoodsSel<(nGoodsTotal-1)/(HClass*WClass)*(HClass*WClass)){
				disp.drawUI(g, disp.uiMenu,root2[0]-6,root2[1]-48,4,3,null);
			}
			if(nUIStatus==2||nUIStatus==3||nUIStatus==4){
				disp.drawUI(g,disp.uiSTRole, x+15, root2[1]-24, 21, 0,null);
				game.disp.drawString(g,x+34,root2[1]-19,""+game.player.nMoney,false,null,14,6);
				if(nUIStatus==2){
					// Cycles through 15 animation frames, advancing every second tick of
					// nGameStatus[0].
					int buyRate=(game.nGameStatus[0]/2)%15;
					disp.drawUI(g, disp.uiSTRole, x+301, root2[1]-24, 33+buyRate, -1,null);
					disp.drawUI(g, disp.uiSTRole, x+318, root2[1]-20, 16,22,null);
					disp.drawUI(g, disp.uiSTRole, x+318, root2[1]-20, 16,26,null);
				}
			}	
			short root3[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,6);
			short x3=root3[0],y3=root3[1];	
			short root4[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,7);
			short x4=root4[0],y4=root4[1];	
			short root5[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,4);
			short x5=root5[0],y5=root5[1];	
			short root6[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,5);
			disp.drawUI(g,disp.uiMenu,disp.decWidth/2,y5,16,-1,null);
			if(nTempGoods!=null&&nGoodsSel<nTempGoods.length){
				String itemName=getItemName(nGoodsSel,0);
				int item=0;
				// A rarity value taken from column 13 of furniture or potion data, or column 4 of
				// pet data, sets the name colour; anything else stays 0 and draws black.
				if(nTempGoods[nGoodsSel][1]<2){
					item=disp.vecGetSetData(nTempGoods[nGoodsSel][1]==0?disp.nFurnishmentData:disp.nPotionsData, nTempGoods[nGoodsSel][0],13, 0, null,false);
				}
				if(nTempGoods[nGoodsSel][1]==3){
					item=disp.vecGetSetData(disp.nPetData, nTempGoods[nGoodsSel][0], 4, 0, null,false);
				}
				switch (item) {
				case 0:
				case 1:
					g.setColor(0);

					break;
				case 2:
					g.setColor(0x06C919);
					break;
				case 3:
					g.setColor(0x56AAFF);
					break;
				case 4:
					g.setColor(0xC100D8);
					break;
				case 5:
					g.setColor(0xF95217);
					break;
				case 6:
					g.setColor(0xff0000);
					break;

				}
				g.drawString(itemName,disp.decWidth/2,y3+2,17);//物品名

			}	

			if(nUIStatus==2||nUIStatus==3){
				if(nTempGoods!=null&&nGoodsSel<nTempGoods.length){
					g.setColor(0);
					// Same prices as doKey: divided by the half-price divisor when buying, by 10
					// when selling.
					int showMoney=loadMoney(nTempGoods[nGoodsSel], 0);
					if(nUIStatus==2){
						showMoney=showMoney/(disp.nSMSEver[0]+1);	
					}
					if(nUIStatus==3){		
						showMoney=showMoney/10;
					}
					String tempItemInfo=(showMoney!=1?"价格："+showMoney+"\n":"价格："+showMoney+"\n");
					//信息头
					tempItemInfo+=getItemInfo(nGoodsSel);
					//附加属性
					String nAddInfo="";
					// Goods with type 1 list their enchant, looked up in potion data at column 4
					// plus nFMOffset minus 1; 0 shows none.
					if(nTempGoods[nGoodsSel][3]==1){
						String[] data2={""};
						if(nTempGoods[nGoodsSel][4]>0){
							disp.vecGetSetData(disp.nPotionsData, nTempGoods[nGoodsSel][4]+game.player.nFMOffset-1, 0, 0, data2,false);
							data2[0]=MainDisp.splitString(data2[0], '/')[1];
						}else{
							data2[0]="无";
						}
						nAddInfo+="\n附魔："+data2[0];
					}
					//镶嵌宝石
					if(nTempGoods[nGoodsSel][3]<9){
						// Each socket of a single-buy item shows its gem from columns 5 onward,
						// offset by nBaoshiOffset.
						int holeNum=checkHole(nTempGoods[nGoodsSel][0]);
						if(holeNum>0){
							for(int i=0;i<holeNum;i++){
								String[] data2={""};
								if(nTempGoods[nGoodsSel][i+5]>0){
									disp.vecGetSetData(disp.nPotionsData, nTempGoods[nGoodsSel][i+5]+game.player.nBaoshiOffset-1, 0, 0, data2,false);
									data2[0]=MainDisp.splitString(data2[0], '/')[1];
								}else{
									data2[0]="无";
								}
								nAddInfo+="\n孔"+(i+1)+"："+data2[0];
							}	
						}
					}
					//提示精炼
					if(nTempGoods[nGoodsSel][8]>0){
						nAddInfo+="\n精炼:+";
						// Refine bonus is the refine level times column 13 of furniture data; type
						// 1 uses CountAdd of the level and triples it as attack. Type 2 at level 3
						// with column 13 at 4 shows +12 defence.
						int nAddEnhanceLevel=(nTempGoods[nGoodsSel][3]==1?game.CountAdd(nTempGoods[nGoodsSel][8]):(int)nTempGoods[nGoodsSel][8])*disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0],13, 0, null,false);
						nAddEnhanceLevel=(nTempGoods[nGoodsSel][3]==1?(nAddEnhanceLevel*3):nAddEnhanceLevel);
						nAddInfo+=""+nAddEnhanceLevel+(nTempGoods[nGoodsSel][3]==1?"攻击":"防御");
					}
					tempItemInfo+=nAddInfo;

					// Wraps the text to the panel width and clips drawing to the panel, so
					// scrolled lines are cut at its edges.
					itemInfo = disp.splitString(tempItemInfo, root6[0]-x5-20, false, 0, true);
					g.setClip(disp.decWidth/2-(int)(root6[0]-x5)/2+5,y4+2,root6[0]-x5-10,root6[1]-y4-5);
					showLine=(int)(root6[1]-y4)/disp.nLineH;
					int temp=(root6[1]-y5);
					int temp2=(root6[1]-y4-disp.nLineH*showLine)/2;
					for(int i=0;i<temp;i++){
						if(i>=itemInfo.length){
							break;
						}
						MainDisp.drawDString(itemInfo[i], disp.decWidth/2-(int)(root6[0]-x5)/2+10,y4+temp2-MoveStr,g, 0x5A362C, 0xD09568, 20);					
						temp2+=disp.nLineH;
					}
				}
				// With more lines than fit, the text pauses nLineH frames, scrolls one pixel per
				// frame for the next nLineH frames (one line), then pauses again; with nLineH 20,
				// frames 21 to 40 scroll. Past the last line it restarts at the top.
				if(itemInfo.length>showLine&&nSelDetailed==0){
					MoveTime++;		
					if(MoveTime>disp.nLineH){
						if(MoveTime<=disp.nLineH*2){
							MoveStr++;
						}else{
							MoveTime=0;
						}
					}
					if(MoveStr>(itemInfo.length-showLine)*disp.nLineH){
						MoveTime=0;
						MoveStr=0;
					}
				}
				if(cursorX!=-1&&cursorY!=-1){
					int tmpX=game.nGameStatus[0]/4%2;
					disp.drawUI(g,disp.uiMenu, cursorX,cursorY,11+tmpX,-1,null);
				}
			}
			//二级界面
			if(nSelDetailed==1){
				//购买
				short a=160;	
				disp.drawFrame(g,disp.decWidth/2-a/2-5, disp.decHeight/2-80,a+10,160,0xffe9bd,0x10,0x10,1,5,3);
				int x2=disp.decWidth/2-a/2+25,y2=disp.decHeight/2-80+28;
				disp.drawUI(g,disp.uiMenu,x2,y2,4,4,null);//物品载体
				disp.drawUI(g, disp.uiSTRole, x2-7,y2-7,9,nTempGoods[nGoodsSel][10],null);
				//数量
				disp.drawUI(g, disp.uiSTRole,x2+30,y2-5, 6,13,null);
				// Offset of 1 to 3 pixels that moves the quantity arrows outward in turn.
				int selecty2=game.nGameStatus[0]/2%3+1;
				disp.drawUI(g, disp.uiMenu, x2+66-selecty2,y2,4,0,null);
				disp.drawUI(g, disp.uiMenu, x2+86+selecty2,y2,4,1,null);
				// Two-digit quantities start 2 pixels left to stay centred.
				if(nGoodsSelX+1>9){
					game.disp.drawString(g,x2+72,y2-3, ""+(nGoodsSelX+1),false,null,14,5);
				}else{
					game.disp.drawString(g,x2+74,y2-3, ""+(nGoodsSelX+1),false,null,14,5);
				}
				//价格
				disp.drawUI(g, disp.uiSTRole, x2+5, y2+26, 22, 13,null);
				// Total shown uses the same unit price and quantity as the purchase in doKey.
				int buyMoney=loadMoney(nTempGoods[nGoodsSel], 0)/(disp.nSMSEver[0]+1);
				game.disp.drawString(g,disp.font.stringWidth("价格：") + x2 - 7,y2+30, ""+(nGoodsSelX+1)*buyMoney,false,null,14,6);
				//现金
				disp.drawUI(g,disp.uiSTRole, x2+5, y2+61, 22, 14,null);
				game.disp.drawString(g,disp.font.stringWidth("现金：") + x2 - 7,y2+65, ""+game.player.nMoney,false,null,14,6);	
				drawButton(g, disp.decWidth/2-a/2, disp.decHeight/2+80,3);
			}	
			if(nSelDetailed==2){
				//出售
				short a=160;	
				disp.drawFrame(g, disp.decWidth/2-a/2-5, disp.decHeight/2-80,a+10,160,0xffe9bd,0x10,0x10,1,5,3);	
				int x2=disp.decWidth/2-a/2+25,y2=disp.decHeight/2-80+28;
				disp.drawUI(g, disp.uiMenu, x2, y2, 4,4,null);//物品载体
				disp.drawUI(g, disp.uiSTRole, x2-7, y2-7, 9,nTempGoods[nGoodsSel][10],null);
				//数量
				disp.drawUI(g, disp.uiSTRole,x2+30, y2-5, 6,13,null);
				int selecty2=game.nGameStatus[0]/2%3+1;
				disp.drawUI(g, disp.uiMenu, x2+66-selecty2, y2,4,0,null);
				disp.drawUI(g, disp.uiMenu, x2+86+selecty2,y2,4,1,null);
				if(nGoodsSelX+1>9){
					game.disp.drawString(g,x2+72,y2-3,  ""+(nGoodsSelX+1),false,null,14,5);
				}else{
					game.disp.drawString(g,x2+74,y2-3,  ""+(nGoodsSelX+1),false,null,14,5);
				}
				//价格
				disp.drawUI(g, disp.uiSTRole, x2+5, y2+26, 22, 13,null);
				int showMoney=loadMoney(nTempGoods[nGoodsSel], 0);
				// Matches the sale payout, with the tenth taken before multiplying by the
				// quantity.
				game.disp.drawString(g,disp.font.stringWidth("价格：")+x2-7,y2+61/2,""+(int)(showMoney/10)*(nGoodsSelX+1),false,null,14,6);
				//现金
				disp.drawUI(g, disp.uiSTRole, x2+5, y2+61, 22, 14,null);
				game.disp.drawString(g,disp.font.stringWidth("现金：")+x2-7,y2+65, ""+game.player.nMoney,false,null,14,6);	
				drawButton(g, disp.decWidth/2-a/2, disp.decHeight/2+80,3);
			}	
			break;
		case 5:
			drawRole(g, nDrawClass, 1);	
			short root7[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,2);
			short x7=root7[0],y7=root7[1];
			short root8[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,5);
			int nMoveSel=0;
			// Once the selection passes row 5 the six-row window scrolls: selection 8 shows
			// entries 3 to 8 with row 5 highlighted. Six names are read, so the table needs at
			// least six entries.
			if(nGoodsSel>=6){
				nMoveSel=nGoodsSel-6+1;
			}
			MainDisp.drawDString("金钱", x7+205,y7+30-28,g, 0x5A362C, 0xD09568, 20);
			for(int i=0;i<6;i++){
				MainDisp.drawDString(StateName[i+nMoveSel], x7+130,y7+50-28+i*35, g, 0x5A362C, 0xD09568, 20);			
				game.disp.drawString(g,x7+205,y7+55-28+i*35,""+StateCost[i+nMoveSel],false,null,14,6);
			}
			disp.drawUI(g, disp.uiSTRole, x7+298, y7+49-28+210, 21, 0,null);
			game.disp.drawString(g,x7+315,y7+54-28+210,""+game.player.nMoney,false,null,14,6);
			disp.drawUI(g, disp.uiMenu, x7+110, y7+59-28+(nGoodsSel>=6?5:nGoodsSel)*35, 4,1,null);
			g.setColor(0xAF7B4A);
			g.drawRoundRect(x7+125, y7+49-28+(nGoodsSel>=6?5:nGoodsSel)*35, 125, disp.nLineH, 10, 10);
			if (nGoodsSel >= 1) {
				disp.drawUI(g, disp.uiMenu, (disp.decWidth >> 1) - 14, root8[1] + 4 - 22, 4, 2, null);
			}
			if (nGoodsSel != JJC.length - 1) {
				disp.drawUI(g, disp.uiMenu, (disp.decWidth >> 1) + 14, root8[1] + 4 - 22, 4, 3, null);
			}
			break;
		case 6:
			drawRole(g, nDrawClass, 1);	
			short root9[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,2);
			short x9=(short)(root9[0]-20),y9=(short)(root9[1]+0);
			short root10[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,5);
			// Counter slot 0 of the first log entry is the replay clock; each line takes 10 units.
			int txtNeedY=((int[])game.nWord.elementAt(1))[0];
			int startShowWord=0;
			// 当前应在的句子页面
			if(txtNeedY>=50){
				// Starts the five-line window so the newest line is last: a clock of 73 gives
				// 73/10-5+1 = 3.
				startShowWord=txtNeedY/10-5+1;
			}
			// The window stops at the last five lines, and reaching them sets JJCend.
			if(startShowWord>=game.nWord.size()/2-5&&game.nWord.size()/2-5>=0){
				startShowWord=game.nWord.size()/2-5;
				JJCend=true;
			}
			// With fewer than five lines the window stays at 0 and the fight ends once the clock
			// passes the last line.
			if(game.nWord.size()/2-5<0&&txtNeedY/10+1>=game.nWord.size()/2){
				startShowWord=0;
				JJCend=true;
			}
			for(int i=0;i<5;i++){
				if(5>game.nWord.size()/2){
					if(i==game.nWord.size()/2){
						break;
					}
				}
				// A line appears only after its own counter reaches its index times 10.
				if(((int[])game.nWord.elementAt((i+startShowWord)*2+1))[0]>=(i+startShowWord)*10){
					MainDisp.drawDString(game.nWord.elementAt((i+startShowWord)*2).toString(), disp.decWidth/2-(int)(root10[0]-x9)/2+6,y9+60+i*25,g, 0x5A362C, 0xD09568, 20);
				}
			}
			// HP bars follow the HP stored with the newest shown line, capped at the last entry.
			int wordline=txtNeedY/10;
			if(wordline>=game.nWord.size()/2-1){
				wordline=game.nWord.size()/2-1;
			}
			int nowPetHp=((int[])game.nWord.elementAt(wordline*2+1))[1];
			int nowMonsterHp=((int[])game.nWord.elementAt(wordline*2+1))[2];
			MainDisp.drawDString(StateName[nGoodsSel], x9+105,y9+10, g, 0x5A362C, 0xD09568, 20);
			disp.drawUI( g, disp.uiSTRole,x9+20, y9+10, 16, 2,null);
			// Scales HP to a 55-pixel bar: 300 of 1200 gives 300*55/1200 = 13 pixels.
			int MonHpBar=nowMonsterHp*55/EnemyTotleHp;
			g.setColor(0);
			g.drawRect(x9+37, y9+17, 56,4);
			g.setColor(0xff0000);
			g.fillRect(x9+38,y9+18, MonHpBar,3);
			MainDisp.drawDString("秋秋", x9+230,root10[1]-50+20, g, 0x5A362C, 0xD09568, 20);
			disp.drawUI( g, disp.uiSTRole,x9+275, root10[1]-50+27, 16, 2,null);
			int PetHpBar=nowPetHp*55/PetTotleHp;
			g.setColor(0);
			g.drawRect(x9+292, root10[1]-50+33, 56,4);
			g.setColor(0xff0000);
			g.fillRect(x9+293,root10[1]-50+34, PetHpBar,3);

			break;
		}
		// The menu cursor bobs 1 to 3 pixels; only modes 0 and 1 draw it here.
		if(cursorX!=-1&&cursorY!=-1&&nUIStatus<2){
			int tmpX=game.nGameStatus[0]/2%3+1;
			disp.drawUI(g,disp.uiSTRole, cursorX+tmpX,cursorY+tmpX,5,2,null);
		}
		if(nUIStatus>=2){
			short root11[]=disp.Fin_getFrame(null,disp.uiSTStatus,disp.decWidth/2,disp.decHeight/2, nDrawClass,1);
			// The replay view uses soft key layout 2; other modes use layout 3.
			if(nUIStatus==6){
				drawButton(g,disp.decWidth-root11[0],root11[1],2);
			}else{
				drawButton(g,disp.decWidth-root11[0],root11[1],3);
			}

		}

		game.bUpdate=0;
	}
	/**
	 * Returns the description of goods at index: '/' field 1 of their data row, or field 2 for
	 * furniture with column 9 set. Outside modes 2 to 4 or out of range, the initial element is
	 * returned unchanged.
	 */
	String getItemInfo(int index) {
		String[] data = { "", };
		if ((nUIStatus == 2 || nUIStatus == 3||nUIStatus==4) && nTempGoods != null && index < nTempGoods.length) {
			if (nTempGoods[index][1] == 3) {
				disp.vecGetSetData(disp.nPetData, nTempGoods[index][0], 0, 0, data,false);
				data[0] = MainDisp.splitString(data[0], '/')[1];
			} else if (nTempGoods[index][1] == 2) {
				// Item rows are indexed by the goods id minus nGoodsOffset.
				disp.vecGetSetData(disp.nItemData, nTempGoods[index][0]-game.player.nGoodsOffset, 0, 0, data,false);
				data[0] = MainDisp.splitString(data[0], '/')[1];
			} else if (nTempGoods[index][1] == 1) {
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[index][0], 0, 0, data,false);
				data[0] = MainDisp.splitString(data[0], '/')[1];
			} else if (nTempGoods[index][1] == 0) {// 判断装备特殊信息
				if(nTempGoods[index][9]>0){
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[index][0], 0, 0, data,false);
					data[0] = MainDisp.splitString(data[0], '/')[2];
				}else{
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[index][0], 0, 0, data,false);
					data[0] = MainDisp.splitString(data[0], '/')[1];
				}	
			}
		}
		return data[0];
	}
	/**
	 * 获得物品名称
	 * */
	String getItemName(int index,int ex) {
		String[] data = { "", };
		// Modes 1 and 2 of ex treat index as a furniture or item data row; otherwise index is a
		// position in nTempGoods.
		if(ex==1){//直接写入index
			disp.vecGetSetData(disp.nFurnishmentData, index, 0, 0, data,false);
			data[0] = MainDisp.splitString(data[0], '/')[0];
		}else if(ex==2){//直接写入index
			disp.vecGetSetData(disp.nItemData, index, 0, 0, data,false);
			data[0] = MainDisp.splitString(data[0], '/')[0];
		}else if ((nUIStatus == 2 || nUIStatus == 3||nUIStatus==4) && nTempGoods != null && index < nTempGoods.length) {
			if (nTempGoods[index][1] == 3) {
				disp.vecGetSetData(disp.nPetData, nTempGoods[index][0], 0, 0, data,false);
				data[0] = MainDisp.splitString(data[0], '/')[0];
			} else if (nTempGoods[index][1] == 2) {
				disp.vecGetSetData(disp.nItemData, nTempGoods[index][0]-game.player.nGoodsOffset, 0, 0, data,false);
				data[0] = MainDisp.splitString(data[0], '/')[0];
			} else if (nTempGoods[index][1] == 1) {
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[index][0], 0, 0, data,false);
				data[0] = MainDisp.splitString(data[0], '/')[0];
			} else if (nTempGoods[index][1] == 0) {
				disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[index][0], 0, 0, data,false);
				data[0] = MainDisp.splitString(data[0], '/')[0];
				// Prefixes are added in order, so refine level 3 on a marked item reads "+3卓越的"
				// followed by the name.
				if (nTempGoods[index][9] > 0) {// 判断特殊装备
					data[0] = "卓越的" + data[0];
				}
				if (nTempGoods[index][8] > 0) {
					data[0] = "+" + nTempGoods[index][8] + data[0];
				}
			}
		}
		return data[0];
	}
}
