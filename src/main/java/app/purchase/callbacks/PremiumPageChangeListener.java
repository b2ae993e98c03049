/*
 * Keeps the guide pager's indicator dots and enter button in step with the selected page, and logs
 * one analytics event for each of the first five pages. Each selection reads the dot views from
 * PremiumGuideActivity, so getPointViews must return a list by the time paging starts. The dot
 * count also decides which page counts as the last one.
 */
package app.purchase.callbacks;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import analytics.EventTracker;
import kotlin.jvm.internal.Intrinsics;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity;

import wifisecurity.ufovpn.android.R;

public final class PremiumPageChangeListener implements ViewPager.OnPageChangeListener {
   public final PremiumGuideActivity activity;

   public PremiumPageChangeListener(PremiumGuideActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      // Intrinsics.throwNpe throws, so a null dot list ends the callback with an exception instead
      // of skipping the update.
      ArrayList<ImageView> points = this.activity.getPointViews();
      if(points == null) {
         Intrinsics.throwNpe();
         throw null;
      } else {
         int count = points.size();
         // The enter layout is shown only on the last page. With 5 dots, position 4 sets it
         // VISIBLE (0), and positions 0 to 3 set it GONE (8).
         if(position == count - 1) {
            RelativeLayout enterLayout = (RelativeLayout)this.activity.findViewById(R.id.layout_enter);
            Intrinsics.checkExpressionValueIsNotNull(enterLayout, "layout_enter");
            enterLayout.setVisibility(0);
         } else {
            RelativeLayout enterLayout = (RelativeLayout)this.activity.findViewById(R.id.layout_enter);
            Intrinsics.checkExpressionValueIsNotNull(enterLayout, "layout_enter");
            enterLayout.setVisibility(8);
         }

         // Each pass sets the selected dot to point_selected and sets every other index to
         // point_unselected. For a non-empty list, one dot is highlighted after the loop. A
         // position at or beyond the list size throws IndexOutOfBoundsException at get(position).
         for(int index = 0; index < count; ++index) {
            ArrayList<ImageView> selectedPoints = this.activity.getPointViews();
            if(selectedPoints == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            selectedPoints.get(position).setImageResource(R.drawable.point_selected);
            if(position != index) {
               ArrayList<ImageView> otherPoints = this.activity.getPointViews();
               if(otherPoints == null) {
                  Intrinsics.throwNpe();
                  throw null;
               }

               otherPoints.get(index).setImageResource(R.drawable.point_unselected);
            }
         }

         // Report which guide page is shown
         if(position != 0) {
            // Positions 0 to 4 map to events newuser_1_show to newuser_5_show, each number being
            // the position plus one. Position 5 or higher logs nothing.
            if(position != 1) {
               if(position != 2) {
                  if(position != 3) {
                     if(position == 4) {
                        EventTracker tracker = EventTracker.INSTANCE;
                        EventTracker.getInstance().logEvent("newuser_5_show");
                     }
                  } else {
                     EventTracker tracker = EventTracker.INSTANCE;
                     EventTracker.getInstance().logEvent("newuser_4_show");
                  }
               } else {
                  EventTracker tracker = EventTracker.INSTANCE;
                  EventTracker.getInstance().logEvent("newuser_3_show");
               }
            } else {
               EventTracker tracker = EventTracker.INSTANCE;
               EventTracker.getInstance().logEvent("newuser_2_show");
            }
         } else {
            EventTracker tracker = EventTracker.INSTANCE;
            EventTracker.getInstance().logEvent("newuser_1_show");
         }

      }
   }
}
