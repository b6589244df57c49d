/*
 * Builds a tappable on-screen button as a FrameLayout that stacks a tinted background image, an
 * optional overlay drawing, an optional padded icon and optional centred text, in that
 * back-to-front order. The frame is handed to the superclass constructor and read back as
 * controlledView, and the given position is stored as the single entry of positions. A touch
 * listener swaps the background tint between normal and pressed colours and fires performClick
 * only when the finger is lifted inside the frame. The click listener then calls the overridable
 * click() and sends any Throwable it throws to analytics.
 */
package asd.kids_games.many_bridges;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

abstract public class MyButton extends Movable{

    public ReliefAndShadowTextView reliefAndShadowTextView;
    public ImageView fon;
    public FrameLayout buttonFrame;
    public int buttonResId;
    public int buttonColor;
    public int buttonPressedColor;

    /**
     * Shared scratch rectangle, overwritten on every bounds check.
     */
    public Rect outRect = new Rect();
    /**
     * MotionEvent getX/getY are relative to the view, so they can be tested directly against the
     * view's own drawing rect.
     */
    private boolean inViewInBounds(View view, int x, int y){
        view.getDrawingRect(outRect);
        return outRect.contains(x, y);
    }

    /**
     * iconCoeff is the icon's padding per side as a fraction of the button size; with w=200 and
     * 0.25 each side gets 50 px, leaving 100 px, which matches the w/2 icon bitmap.
     */
    public MyButton(Position position, int buttonResId, int drawsResId, String text, Integer iconResId, int textColor, Activity activity, int buttonColor, int buttonPressedColor, float iconCoeff){
        super(new FrameLayout(activity));
        this.buttonResId = buttonResId;
        this.buttonPressedColor = buttonPressedColor;
        positions = new Position[1];
        positions[0] = position;
        buttonFrame = controlledView;
        setPosition(position);

        fon = new ImageView(activity);
        fon.setImageBitmap(MyApplication.getMainActivity().utilMetods.getBitmap(MyApplication.getContext(), buttonResId, position.w, position.h));
        // MULTIPLY tints the background bitmap with buttonColor; the touch listener later switches
        // between this and buttonPressedColor.
        fon.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
        this.buttonColor = buttonColor;
        buttonFrame.addView(fon);
        // A drawsResId of 0 means no overlay image is added.
        if(drawsResId != 0){
            ImageView im = new ImageView(activity);
            im.setImageBitmap(MyApplication.getMainActivity().utilMetods.getBitmap(activity, drawsResId, position.w, position.h));
            buttonFrame.addView(im);
        }
        // iconResId is boxed so that null can mean no icon.
        if(iconResId != null){
            ImageView iconImage = new ImageView(activity);
            iconImage.setPadding((int)(position.w * iconCoeff), (int)(position.h * iconCoeff), (int)(position.w * iconCoeff), (int)(position.h * iconCoeff));
            iconImage.setImageBitmap(MyApplication.getMainActivity().utilMetods.getBitmap(activity, iconResId, position.w / 2, position.h / 2));
            buttonFrame.addView(iconImage);
        }

        // With null text, reliefAndShadowTextView stays null, so any code using it must check
        // first.
        if(text != null){
            reliefAndShadowTextView = new ReliefAndShadowTextView(activity);
            reliefAndShadowTextView.setTextColor(textColor);
            reliefAndShadowTextView.setText(text);
            reliefAndShadowTextView.setGravity(Gravity.CENTER);
            reliefAndShadowTextView.setPadding(position.w /10, position.h /10, position.w /10, position.h /10);
            buttonFrame.addView(reliefAndShadowTextView);
        }

        // The touch listener consumes every event, so clicks reach the click listener only through
        // its performClick call.
        buttonFrame.setOnTouchListener(createSelectionListener());
        buttonFrame.setOnClickListener(createClickListener());
    }

    /**
     * Uses the default icon padding fraction of 0.25.
     */
    public MyButton(Position position, int buttonResId, int drawsResId, String text, Integer iconResId, int textColor, Activity activity, int buttonColor, int buttonPressedColor){
        this(position, buttonResId, drawsResId, text, iconResId, textColor, activity, buttonColor, buttonPressedColor, 0.25f);
    }

    public OnClickListener createClickListener(){
        return new OnClickListener() {
                @Override
                public void onClick(View button) {
                   // Catches any Throwable from a subclass click so it is reported to analytics
                   // instead of propagating out of the click callback.
                   try{ click(); }catch (Throwable e){ MyApplication.getMainActivity().getMyAnalitics().sendError(e); }
               }
           };
    };

    /**
     * Does nothing by default; subclasses override it to act on a press.
     */
    public void click(){};

    // Tints the background while pressed and clicks only if released inside the view
    public OnTouchListener createSelectionListener(){
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View button, MotionEvent ev) {
                switch(ev.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        fon.setColorFilter(buttonPressedColor, PorterDuff.Mode.MULTIPLY);
                        break;
                    // Dragging out of the frame restores the normal tint, and dragging back in
                    // shows the pressed tint again.
                    case MotionEvent.ACTION_MOVE:
                        if(inViewInBounds(button, (int)ev.getX(), (int)ev.getY())){
                            fon.setColorFilter(buttonPressedColor, PorterDuff.Mode.MULTIPLY);
                        }else{
                            fon.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        fon.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
                        if(inViewInBounds(button, (int)ev.getX(), (int)ev.getY())){
                            button.performClick();
                        }
                        break;
                    // A cancelled gesture restores the tint without clicking.
                    case MotionEvent.ACTION_CANCEL : fon.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY); break;
                }
                // Returning true keeps the frame receiving the MOVE and UP events of the gesture.
                return true;
            }
        };
    };
}
