/*
 * Touch-driven sprite that scrolls registered children along one axis, with orientation 1 for
 * vertical and 2 for horizontal. onTouch follows a gesture. On move, it shifts children by the
 * finger delta within bounds. On release, it either records a momentum speed that checkHold decays
 * each tick, or treats the gesture as a tap and clicks the topmost hit sprite. Each scroll step
 * clamps against a boundary child so content stops at the layout's edges.
 */
package app.scene.sprite;

import android.util.Log;

import app.controller.MainController;
import app.gl.TouchEvent;

import java.util.ArrayList;

public class ScrollLayout extends Sprite{

	public ArrayList<Sprite> children2;
	public ArrayList<Sprite> allChildren;

	public int orientation;// 1: vertical, 2: horizontal
	public Sprite pressedChild;
	public float startX;
	public float startYTouch;
	public float startY;
	public float downX;
	public float downY;
	public long touchTime;
	public float lastX;
	public float lastY;
	public float velocityY;
	public float flingThreshold;
	public float velocityX;
	public int flingSpeed;
	public boolean flinging;
	public int flingDistance;
	public boolean reverse;
	public float deltaX;
	public float deltaY;
	public boolean moving;
	public boolean scrolling;

	@Override
	public void checkHold(){
		// The speed is made positive, and the sign of the last move delta picks the direction; a
		// zero delta does nothing. Integer math cuts the speed to six sevenths each tick: 14, 12,
		// 10, 8, 6, 5, 4, 3, 2, 1, 0.
		if(this.moving){
			this.flingSpeed = Math.abs(this.flingSpeed);
			if(this.orientation != 2){
				if(this.orientation == 1){
					if(this.deltaY < 0.0F){
						if(this.flingSpeed > 0){
							this.scrollVertical(-this.flingSpeed);
							this.flingSpeed = this.flingSpeed*6/7;
						}else if(this.scrolling){
							this.scrolling = false;
							this.flingSpeed = 0;
						}
					}else if(this.deltaY > 0.0F){
						if(this.flingSpeed > 0){
							this.scrollVerticalDown(this.flingSpeed);
							this.flingSpeed = this.flingSpeed*6/7;
						}else if(this.scrolling){
							this.scrolling = false;
							this.flingSpeed = 0;
						}
					}
				}
			}else {
				if(this.deltaX < 0.0F){
						if(this.flingSpeed > 0){
							this.scrollHorizontalLeft(-this.flingSpeed);
							this.flingSpeed = this.flingSpeed*6/7;
						}else if(this.scrolling){
							this.scrolling = false;
							this.flingSpeed = 0;
						}
				}else if(this.deltaX > 0.0F){
						if(this.flingSpeed > 0){
							this.scrollHorizontalRight(this.flingSpeed);
							this.flingSpeed = this.flingSpeed*6/7;
						}else if(this.scrolling){
							this.scrolling = false;
							this.flingSpeed = 0;
						}
				}
			}
		}
			
		if(this.flinging){
			if(this.orientation != 1){
				// Halves flingDistance, truncating, until it reaches zero; the horizontal branch
				// offsets around startY, the vertical one around zero.
				if(this.flingDistance > 0 ){
					this.flingDistance /= 2;
					if(this.reverse){
						this.shiftChildrenX(this.startY - (float)this.flingDistance);
					}else{
						this.shiftChildrenX(this.startY + (float)this.flingDistance);
					}
				}else{
					this.flinging = false;
				}
			}else{
				if(this.flingDistance > 0){
					this.flingDistance /= 2;
					if(this.reverse){
						this.shiftChildrenY(0.0F - (float)this.flingDistance);
					}else{
						this.shiftChildrenY(0.0F + (float)this.flingDistance);
					}
				}else{
					this.flinging = false;;
				}
			}
		}
		
		for(int i=0; i<this.children2.size(); i++){
			this.children2.get(i).checkHold();
		}
	}
	
	/**
	 * Scans from the last collected sprite backwards, so later-registered sprites win. A sprite is
	 * clicked and returned only if both the press point and the release point fall inside it.
	 */
	public Sprite findChildReleased(float x1, float y1, float x2, float y2) {
		Sprite child;
		Sprite found;
		for(int i=this.allChildren.size()-1; i>=0; i--){
			child = this.allChildren.get(i);
			if(child.visible && child.touchable && child.containsPoint(x1,y1) && child.containsPoint(x2,y2)){
				child.performClick();
				found = child;
				return found;
			}
		}
		
		found = null;
		return found;
	}

	public Sprite findChildAt(float x, float y) {
		Sprite found;
		Sprite child;
		for(int i=this.allChildren.size()-1; i>=0; i--){
			child = this.allChildren.get(i);
			if(child.visible && child.touchable && child.containsPoint(x, y)){
				found = child;
				return found;
			}
		}
		
		found = null;
		return found;
	}

	public void addChild2(Sprite child) {
		this.children2.add(child);
		this.insertChild(child);
		this.collectAll(child);
		child.needsLayout = false;
	}
	
	/**
	 * Recurses only into children that have a click action, so this list feeds hit testing with
	 * clickable sprites.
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

	/**
	 * Returns the child with the greatest topY, keeping the earliest on ties, or null with no
	 * children.
	 */
	public Sprite maxTopChild() {
		Sprite best = null;

		for(int i=0; i<this.children2.size(); i++){
			if(best == null){
				best = this.children2.get(0);
			}
			Sprite child = this.children2.get(i);
			if(child.topY > best.topY){
				best = child;
			}
		}

		return best;
	}
	
	public Sprite minLeftChild() {
		Sprite best = null;

		for(int i=0; i<this.children2.size(); i++){
			if(best == null){
				best = this.children2.get(0);
			}
			Sprite child = this.children2.get(i);
			if(child.anchorX < best.anchorX){
				best = child;
			}
		}

		return best;
	
	}

	@Override
	public void release() {
		Sprite child;
		for(int i=0; i<this.children2.size(); i++){
			child = this.children2.get(i);
			child.release();
		}
	}
	
	public Sprite maxRightChild() {
		Sprite best = null;

		for(int i=0; i<this.children2.size(); i++){
			if(best == null){
				best = this.children2.get(0);
			}
			Sprite child = this.children2.get(i);
			if(child.rightBound > best.rightBound){
				best = child;
			}
		}

		return best;
	}



	@Override
	public boolean draw(float [] matrix){
		return super.draw(matrix);
	}
	
	public Sprite firstChild(){
		if(this.children2.isEmpty()){
			return null;
		}else{
			return this.children2.get(0);
		}
	}

	// 往下滚scroll down
	public void scrollVertical(float delta) {
		// Callers pass a negative delta, so children move by the positive amount -delta. If the
		// first child's world Y would then pass the layout's anchorY, children snap back to their
		// initial Y instead.
		Sprite first = this.firstChild();
		if(first == null) return;
		else if(first.getWorldY() - delta > this.anchorY){
			Sprite top = null;
			int i=0;
			for(; i<this.children2.size(); i++){
				if(top == null){
					top = this.children2.get(0);
				}
				Sprite child = this.children2.get(i);
				if(child.anchorY < top.anchorY){
					top = child;
				}
			}
			
			float topOriginY = top.originY;
			this.shiftChildrenY(0.0F);
		}else{
			this.moveChildrenY(-delta);
		}
	}
	//chirdren 往左边水平移
	public void scrollHorizontalRight(float delta) {
		Sprite rightmost = this.maxRightChild();
		if(rightmost == null) return;
		else if(rightmost.getRight() - delta < this.getRight()){
			this.snapToEnd();
		}else{
			this.moveChildrenX(-delta);
		}
	}
	
		//chirdren 往右边水平移
		public void scrollHorizontalLeft(float delta) {
			Sprite leftmost = this.minLeftChild();
			if(leftmost == null) return;
			else if(leftmost.getWorldX() - delta > this.getWorldX()){
				this.shiftChildrenX(0.0F);
			}else{
				this.moveChildrenX(-delta);
			}
		}

	public void scrollVerticalDown(float delta) {
		Sprite lowest = this.maxTopChild();
		if(lowest == null){
			return;
		}else if(lowest.getBottom() - delta < this.topY){
			float bottomEdge = this.maxTopChild().bottomEdge;
			float overflow = this.getWorldY() + bottomEdge - this.getBottom();
			if(overflow >= 0.0F){
				this.shiftChildrenY(-overflow);
			}
		}else{
			this.moveChildrenY(-delta);
		}
	}

	public void moveChildrenX(float delta) {  //chirdren水平移
		Sprite child;
		for(int i=0; i<this.children2.size(); i++){
			child = this.children2.get(i);
			child.offsetX(delta);
		}
	}
	
	public void moveChildrenY(float delta) {
		Sprite child;
		for(int i=0; i<this.children2.size(); i++){
			child = this.children2.get(i);
			child.offsetY(delta);
		}
	}

	public void applyFling(float dx, float dy) {
		// Routes by the sign of the delta; any orientation other than 2 scrolls vertically.
		if(this.orientation == 2){
			if(dx < 0.0F){
				this.scrollHorizontalLeft(dx);
			}else{
				this.scrollHorizontalRight(dx);
			}
		}else{
			if(dy < 0.0F){
				this.scrollVertical(dy);
			}else{
				this.scrollVerticalDown(dy);
			}
		}
	}

	// action 0: down, 1: up, 2: move
	public Sprite onTouch(TouchEvent event) {
		int action = event.action;
		Sprite released;
		switch(action){
			case 0:
				this.touchTime = System.currentTimeMillis();
				this.downX = event.x;
				this.downY = event.y;
				this.pressedChild = this.findChildAt(this.downX, this.downY);
				if(this.pressedChild != null){
					this.pressedChild.onPressDown(this.downX, this.downY);
				}
				
				this.startX = this.downX;
				this.startYTouch = this.downY;
				this.lastX = this.startX;
				this.lastY = this.startYTouch;
				released = null;
				return released;
			case 1:
				released = null;
				float upX = event.x;
				float upY = event.y;
				// The velocity fields hold summed move deltas. Their absolute values are added and
				// compared with flingThreshold; sums of -30 and 10 give 40.
				this.velocityX = this.velocityX < 0.0F ? -this.velocityX : this.velocityX;
				this.velocityY = this.velocityY < 0.0F ? -this.velocityY : this.velocityY;
				if(this.velocityX + this.velocityY > this.flingThreshold){//fling甩动
					// Time is counted in 50 ms units, so a 200 pixel drag over 500 ms gives
					// elapsed 10 and speed 20. checkHold drops the sign.
					float elapsed = (float)(System.currentTimeMillis() - this.touchTime) / 50.0F;
					float distanceY = upY - this.startYTouch;
					float distanceX = upX - this.startX;
					if(this.orientation == 1){
						this.flingSpeed = (int)(distanceY/elapsed);
					}else{
						this.flingSpeed = (int)(distanceX/elapsed);
					}

					Log.e("ScrollView", "delayTime " + elapsed + " : disY " + distanceY + " : moveSpeed " + this.flingSpeed);
					this.scrolling = true;
					this.touchTime = 0L;
				}else{
					// A slow gesture counts as a tap: the click goes to a sprite containing both
					// the down point and the up point.
					this.downX = upX;
					this.downY = upY;
					released = this.findChildReleased(this.startX, this.startYTouch, this.downX, this.downY);
				}
				
				if(this.pressedChild != null){
					this.pressedChild.onTouchCancel();
					this.pressedChild = null;
				}
				
				this.velocityX = 0.0F;
				this.velocityY = 0.0F;
				return released;
			case 2:
				released = null;
				this.downX = event.x;
				this.downY = event.y;
				// Delta is the previous position minus the current one; the scroll methods move
				// children by minus delta, so they follow the finger.
				this.deltaX = this.lastX - this.downX;
				this.deltaY = this.lastY - this.downY;
				if(this.pressedChild != null){
					this.pressedChild.onTouchMove(this.downX, this.downY, this.deltaX, this.deltaY);
				}
				
				this.velocityX += this.deltaX;
				this.velocityY += this.deltaY;
				this.applyFling(this.deltaX, this.deltaY);
				
				this.lastX = this.downX;
				this.lastY = this.downY;
				return released;
			default:
				released = null;
				return released;
		}
	}

	public void snapToEnd() {
		float rightEdge = this.maxRightChild().rightEdge;
		// Overflow is how far the boundary child's right edge reaches past the layout's right
		// edge. A layout at 0 with right 800 and rightEdge 900 shifts children left by 100.
		float overflow = this.getWorldX() + rightEdge - this.getRight();
		if(overflow >= 0.0F){
			this.shiftChildrenX(-overflow);
		}
	}

	/**
	 * Positions are set from each child's initial x, so repeated calls do not add up, unlike
	 * moveChildrenX, which offsets from the current position.
	 */
	public void shiftChildrenX(float shift) {
		Sprite child;
		for(int i=0; i<this.children2.size(); i++){
			child = this.children2.get(i);
			child.setLocalX(child.initialX + shift);
		}
		
	}
	
	public void shiftChildrenY(float shift) {
		Sprite child;
		for(int i=0; i<this.children2.size(); i++){
			child = this.children2.get(i);
			child.setLocalY(child.initialY + shift);
		}
	}



	public ScrollLayout(int textureId, float x, float y, int w, int h, MainController engine, int orientation, float extraX, float extraY) {
		super(engine);
		this.setup(textureId, x, y, w, h, engine);
		this.flinging = false;
		this.reverse = false;
		this.moving = false;
		this.scrolling = false;
		this.allChildren = new ArrayList<Sprite>();
		this.children2 = new ArrayList<Sprite>();
		this.orientation = orientation;
	}
}
