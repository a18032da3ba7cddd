/*
 * Fills a frame with a randomly chosen visualizer child, WaveformFragment or BarsFragment, and
 * replaces it every 15 seconds and on each next or previous press. init picks the first child,
 * schedules a runnable that hides the two buttons after 2 seconds and starts the repeating
 * 15-second swap. click wires a touch toggle for the buttons and the two button handlers. Most
 * state is static, including the handlers, buttons, runnable and random number, so it is shared by
 * all instances and overwritten each time a view is built.
 */
package com.pelnotra.song.playmusicdownload.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.pelnotra.song.playmusicdownload.R;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Visualizer_fragment  extends Fragment{
    static Context context;

    public static boolean fullscreen = false;

    View view;
    /**
     * The previous button sets this to 1 when it picks BarsFragment and to 0 when it picks
     * WaveformFragment.
     */
    public static int flag = 0;
    FrameLayout frameLayout;
    public static Fragment  fragment = null;
    public static ImageButton button;
    public static  ImageButton buttonpre;

    /**
     * mHandler runs mRunnable, the button auto-hide, and change_visualizer runs the 15-second
     * swap; only change_visualizer is cleared in onDestroyView.
     */
    public static Handler mHandler = new Handler();
    public static   Handler change_visualizer = new Handler();
    public static   Random rnd ;
    public static Runnable mRunnable;
    public static  int randno;
    /**
     * True while the next and previous buttons are shown; mRunnable and the touch listener flip
     * it.
     */
    public static  boolean isVisible = true;
    ScheduledExecutorService myScheduledExecutorService;

    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.visualizerfragment, container, false);
        activity = getActivity();
        init();
        click();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the 15-second swap below ends with the view that it fills
        change_visualizer.removeCallbacksAndMessages(null);
    }

    public void init() {

        // These static fields are reassigned on every view creation, so afterwards they point at
        // the most recently built view's widgets.
        context = getActivity();
        button = (ImageButton) view.findViewById(R.id.btnnext1);
        buttonpre = (ImageButton) view.findViewById(R.id.btnPrevious);
        frameLayout= (FrameLayout) view.findViewById(R.id.frame);

        rnd = new Random();
        // a new visualizer starts with its buttons shown
        isVisible = true;

        randno = rnd.nextInt(8);
        Log.e("RandomNumber",String.valueOf(randno)); //random number 0-7
        show_layout();

        myScheduledExecutorService = Executors.newScheduledThreadPool(1);
        // When the buttons are shown, it hides them and marks them hidden; otherwise it only makes
        // them visible again.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if(isVisible){
                    buttonpre.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                    isVisible = false;
                }else{
                    buttonpre.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                }
            }
        };

        // Runs once, 2 seconds after the view is built, unless a touch removes it first.
        mHandler.postDelayed(mRunnable,2000);

        change_visualizer.postDelayed(new Runnable(){
            public void run() {

                randno = rnd.nextInt(8);
                show_layout();
                // Reschedules itself, so a new random layout is committed every 15 seconds until
                // onDestroyView removes it.
                change_visualizer.postDelayed(this, 15000);
            }
        },15000);

    }

    /**
     * Chooses the child from randno and commits a replace on the frame. NullPointerException and
     * IllegalStateException, which a transaction can raise when the fragment is detached or its
     * state is already saved, are logged; any other exception is dropped.
     */
    public void show_layout(){
        try {
            // 0 and 1 pick WaveformFragment (2 of 8 values); 2 to 7 pick BarsFragment.
            if (randno <= 1) {
                fragment = new WaveformFragment();
            } else {
                fragment = new BarsFragment();
            }
            if (fragment != null) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame, fragment)
                        .commit();
                Log.e("Fragment", "fragment");
            }

        }catch (NullPointerException n) {
            Log.e("AllSong_Fragment", "Error in creating fragment   " +n );
        }

        catch (IllegalStateException e) {
            Log.e("AllSong_Fragment12", "Error in creating fragment   " +e );

        }catch (Exception e){

        }


    }


    public void click(){

        // On each press it toggles the buttons and cancels any pending auto-hide so that run
        // cannot undo the toggle. Returning true consumes every touch event on the root view, not
        // only ACTION_DOWN.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("onTouch","ontouch");
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if(isVisible) {
                        button.setVisibility(View.GONE);
                        buttonpre.setVisibility(View.GONE);
                        isVisible = false;
                        mHandler.removeCallbacks(mRunnable);
                    }else{
                        isVisible = true;
                        button.setVisibility(View.VISIBLE);
                        buttonpre.setVisibility(View.VISIBLE);
                        mHandler.removeCallbacks(mRunnable);
                    }

                }

                return true;
            }
        });

        // Draws a new random number and replaces the child. Unlike the previous button, it does
        // not reschedule the 2-second auto-hide.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("count",String.valueOf(randno));
                randno = rnd.nextInt(8);
                // 0 and 1 pick WaveformFragment, as in show_layout; 2 to 7 pick BarsFragment. The
                // randno < 9 test is always true for nextInt(8).
                if (randno <= 1) {

                    fragment = new WaveformFragment();

                } else if (randno >= 1) {
                    if (randno < 9) {
                        Log.e("count?>>",String.valueOf(randno));
                        fragment = new BarsFragment();
                    }else {
                        fragment = new WaveformFragment();
                    }


                }
                if (fragment != null) {

                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.frame, fragment)
                            .commit();
                    Log.e("Fragment","fragment");


                } else {
                    Log.e("AllSong_Fragment", "Error in creating fragment");
                }


            }
        });

        buttonpre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randno = rnd.nextInt(8);
                // Re-arms the auto-hide to run 2 seconds after this press.
                mHandler.postDelayed(mRunnable,2000);
                // 2 to 7 pick BarsFragment, as in show_layout; 0 and 1 pick WaveformFragment.
                if (randno >=2) {
                    flag=1;
                    Log.e("count........1",String.valueOf(randno));

                    fragment = new BarsFragment();
                }else if (randno <=1) {
                    flag=0;
                    if (randno >= 0) {
                        Log.e("count........",String.valueOf(randno));
                        fragment = new WaveformFragment();
                    }
                }

                if (fragment != null) {

                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame, fragment)
                            .commit();
                    Log.e("Fragment","fragment");


                } else {
                    Log.e("AllSong_Fragment", "Error in creating fragment");
                }
            }

        });

    }

}
