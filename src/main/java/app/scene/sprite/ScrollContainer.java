/*
 * Sprite that scrolls registered children by setting each one's position relative to its initial
 * coordinate. scrollToIndex either jumps at once or starts an animation that checkHold advances
 * each tick, shrinking the remaining distance until it reaches zero. Registered children and their
 * clickable descendants are also gathered into a flat list.
 */
package app.scene.sprite;

import app.controller.MainController;

import java.util.ArrayList;

public class ScrollContainer extends Sprite{

	public int visibleCount;
	public int orientation;
	public ArrayList<Sprite> children3;
	public ArrayList<Sprite> allChildren;
	public boolean animating;
	public float friction;
	public float maxSpeed;
	public float startOffset;
	public boolean reverse;
	public float scaleFactor;
	public int remainingDistance;

	@Override
	public void checkHold(){
		// Each tick divides the distance by friction, or by maxSpeed when vertical, and truncates
		// it. At 2, for example, 100 goes 50, 25, 12, 6, 3, 1, 0, and the next tick snaps to the
		// target and stops.
		if(this.animating){
			if(this.orientation != 1){
				if(this.remainingDistance > 0){
					this.remainingDistance = (int)((float)(this.remainingDistance) / this.friction);
					if(this.reverse){
						this.shiftX(this.startOffset - this.remainingDistance);
					}else{
						this.shiftX(this.startOffset + this.remainingDistance);
					}
	
				}else{
					this.animating = false;
					this.shiftX(this.startOffset);
				}
	
			}else{
				if(this.remainingDistance > 0){
					this.remainingDistance = (int)((float)(this.remainingDistance) / this.maxSpeed);
					if(this.reverse){
						this.shiftY(0.0F - (float)this.remainingDistance);
					}else{
						this.shiftY(0.0F + (float)this.remainingDistance);
					}

				}else{
					this.animating = false;
					this.shiftY(0);
				}
			}
		}
		
		for(int i=0; i<this.children3.size();i++){
			this.children3.get(i).checkHold();
		}
	}

	public void addChild3(Sprite child) {
		this.children3.add(child);
		this.insertChild(child);
		this.collectAll(child);
		child.needsLayout = false;
	}
	
	/**
	 * Recurses only into children that have a click action, so a child without one is skipped
	 * along with everything beneath it.
	 */
	public void collectAll(Sprite sprite){
		this.allChildren.add(sprite);
		for(int i=0; i<sprite.children.size(); i++){
			Sprite child = sprite.children.get(i);
			if(child.clickAction != null){
				this.collectAll(child);
			}
		}
	}
	
	public Sprite firstChild(){
		if(this.children3.isEmpty()){
			return null;
		}else{
			return this.children3.get(0);
		}
	}

	public void scrollToIndex(int index, boolean animate) {
		float offset = (float)index * this.scaleFactor;
		Sprite first = this.firstChild();
		if(animate){
			float currentX = first.localX;
			float target = 0.0F - offset;
			this.animating = animate;
			this.startOffset = target;
			
			// The distance runs from the first child's current x to the target; its sign sets
			// reverse, and it is stored as a positive count. Index 2, scaleFactor 100 and first
			// child at -50 give target -200 and distance -150, which becomes 150 with reverse
			// false.
			this.remainingDistance = (int)(target - currentX);
			if(this.remainingDistance > 0){
				this.reverse = true;
			}else{
				this.remainingDistance *= -1;
				this.reverse = false;
			}
		}else{			
			this.shiftX(0.0F - offset);
		}
	}

	public void scrollToFirst(Sprite child) {
		int index = this.children3.indexOf(child);
		// Scrolls only when the child's pivot is at or left of zero.
		if(0.0F < child.pivotCenterX){
			return;
		}
		this.scrollToIndex(index, true);
	}

	public void scrollToLast(Sprite child) {
		int index = this.children3.indexOf(child);
		if(child.pivotCenterX < this.width){
			return;
		}
		// Scrolls so the child lands in the last of visibleCount slots; index 7 with 4 visible
		// scrolls to index 4.
		this.scrollToIndex(index - (this.visibleCount - 1), true);
	}

	public void shiftX(float shift) {
		Sprite child;
		for(int i=0; i<this.children3.size(); i++){
			child = this.children3.get(i);
			child.setLocalX(child.initialX + shift);
		}
	}

	@Override
	public boolean draw(float [] matrix){
		return super.draw(matrix);
	}
	
	public void shiftY(float shift) {
		
		Sprite child;
		for(int i=0; i<this.children3.size();i++){
			child = this.children3.get(i);
			child.setLocalY(child.initialY + shift);
		}
	}



	public ScrollContainer(int textureId, float x, float y, int w, int h, MainController engine) {
		super(engine);
		this.setup(textureId, x, y, w, h, engine);
		this.animating = false;
		this.reverse = false;
		this.friction = 2.0F;
		this.maxSpeed = 2.0F;
		this.allChildren = new ArrayList<Sprite>();
		this.children3 = new ArrayList<Sprite>();
	}
}
