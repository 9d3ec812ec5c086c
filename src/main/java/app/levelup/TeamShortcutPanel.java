/*
 * Builds one shortcut button and attaches two AnimationBase objects as its press and release
 * actions, whose reset() methods carry the behaviour. The release action reads its button index
 * from params under idx, which is stored at the end of the constructor. The release handler
 * searches the owning LevelUpScreen's cardList and posts a notice describing what it found.
 */
package app.levelup;

import android.graphics.Color;
import app.anim.base.AnimationBase;
import app.battle.unit.CharacterManager;
import app.controller.MainController;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

//shortcut button with a keyguide image and a label. pressing shows the keyguide
//highlight; releasing scrolls the card list to the first unselected card of the
//button's star grade (index 9 jumps to the first card of the list)
public class TeamShortcutPanel extends Sprite {

	public LevelUpScreen menu;
	public Sprite keyguideIcon;

	public TeamShortcutPanel(float pX, float pY, int pWidth, int pHeight, MainController activity, LevelUpScreen menu, int index) {
		super(activity);
		int textureIndex = menu.getTextureId("image/menu/7_team/te_keyguide_m.png");
		init(textureIndex, pX,pY,pWidth,pHeight, activity);
		this.menu = menu;
		
		textureIndex = menu.getTextureId("image/menu/7_team/te_keyguide_m_f.png");
		Sprite portrait = new Sprite(activity);
		portrait.init(textureIndex, 0,0,82,82, activity);
		this.keyguideIcon = portrait;
		// The highlight sprite starts hidden and only the press action shows it.
		portrait.visible = false;
		insertChild(portrait);
		
		TextBlock label = new MultiLineText(0,3,82,82, activity);
		String title = StringHelper.replaceWithInt("", index, resources.getString(R.string.team_shortcuts_btn),"$n");
		label.setStroke(5, Color.BLACK);
		label.setTextFittedColor(title, 15, Color.parseColor("#c8c8c8"), false);		
		insertChild(label);
		
		AnimationBase showPress = new AnimationBase()
		{
			@Override
			public void reset()
			{
				keyguideIcon.setVisible(true);
					
			}		
		};	
		showPress.target = this;		
		pressAction = showPress;	
		
		AnimationBase showScroll = new AnimationBase()
		{
			@Override
			public void reset()
			{
				// The highlight is hidden first, so even the early return below leaves the button
				// in its normal look.
				int idx = (Integer)params.get("idx");
				keyguideIcon.setVisible(false);
				boolean isStarSlot = idx == 9;
				ScrollLayout cardList = TeamShortcutPanel.this.menu.cardList;
				if(cardList != null)
				{
					if(!cardList.children2.isEmpty())
					{							
						CharacterCard targetCard = null;
						int scrollto = 0;
						if(isStarSlot)
						{
							targetCard = (CharacterCard) cardList.children2.get(0);
						}
						else
						{
							// An index larger than the size of CharacterManager.tierPools ends the
							// handler with no scroll and no notice.
							if(CharacterManager.tierPools.size() < idx)
								return;
							for(int i = 0; i < cardList.children2.size(); ++i)
							{
								CharacterCard card = (CharacterCard) cardList.children2.get(i);
								// Only cards whose selectLabel and overlayLabel are both hidden
								// can be the target.
								if(card.charData.unitData.star == idx && card.selectLabel.visible == false && card.overlayLabel.visible == false)
								{									
									targetCard = card;
									scrollto = i;
									break;
								}
							}								
						}
						
						if(targetCard != null)
						{
							// A target already at local x 0 is not scrolled. Otherwise the list is
							// reset with shiftChildrenX(0), and the target index plus 5 is
							// compared with the card count: with 20 cards, index 17 gives 22 and
							// snaps to the end, while index 3 gives 8 and shifts by the card's
							// negative local x.
							if(targetCard.localX != 0)
							{
								cardList.shiftChildrenX(0);
								scrollto += 5;
								if(scrollto > cardList.children2.size())
								{
									cardList.snapToEnd();
								}
								else
								{
									cardList.shiftChildrenX(-targetCard.localX);
								}
							}
							if(isStarSlot)
							{
								TeamShortcutPanel.this.scene.showNoticeText(TeamShortcutPanel.this.resources.getString(R.string.team_scroll_star_select));
							}
							else
							{
								// The notice text takes the star grade in place of $n.
								TeamShortcutPanel.this.scene.showNoticeText(TeamShortcutPanel.this.resources.getString(R.string.team_scroll_star).replace("$n", idx + ""));
							}
						}	
						else
						{
							TeamShortcutPanel.this.scene.showNoticeText(TeamShortcutPanel.this.resources.getString(R.string.team_scroll_star_none));
						}
					}
				}		
			}		
		};			
		showScroll.params.put("idx", index);
		showScroll.target = this;		
		releaseAction = showScroll;		
	}
}
