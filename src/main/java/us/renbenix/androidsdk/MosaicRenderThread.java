/*
 * Runs a dedicated thread that owns an offscreen OpenGL ES 2 context and executes queued
 * PGMosaicAction tasks on it, so every action runs on the one thread where that context is
 * current. On start, run() loads an asset image while holding the shared lock, builds the context,
 * creates the native renderer, then notifies the lock so a waiting caller can read
 * GetSdkRendererPointer. Other threads submit work through setAction, and each action object is
 * notified after it runs. StopRenderThread clears the loop flag, and the context is released once
 * the loop exits.
 */
package us.renbenix.androidsdk;

import android.content.Context;
import android.opengl.EGL14;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL11;

class MosaicRenderThread extends Thread {
    private static String LOG_TAG = "MosaicRenderThread";
    
    private EGL10 m_EglInstance;
    private EGLConfig[] m_aEglConfigs;
    private EGLConfig m_EglConfig;
    private EGLDisplay m_EglDisplay;
    private EGLSurface m_EglPBSurface;
    private EGLContext m_EglContext;
    private int[] m_aEglNumConfig;
    private int[] m_aEglVersion;

    private GL11 m_Gl;

    private int[] m_aContextAttribList;
    private int[] m_aPbufferAttribList;
    private int[] m_aEglAttrib;

    private String mSDKKey;
    private Context mAppContext;

    private Object mActionLock;

    /**
     * Capacity 512: put blocks callers when the queue is full, and take blocks the render thread
     * when it is empty.
     */
    private BlockingQueue<PGMosaicAction> m_CommandQueue;
    /**
     * Written by StopRenderThread from another thread without synchronization, and read only at
     * the top of each loop pass.
     */
    private boolean m_bKeepRunning;

    /**
     * Stays 0 until run() stores the native handle inside the lock block.
     */
    private long mRendererPointer = 0;

    MosaicRenderThread(String sdkKey, Context context,Object lock) {
        m_aEglConfigs = new EGLConfig[1];
        m_aEglNumConfig = new int[1];
        m_aEglVersion = new int[2];
        // Each attribute list holds key/value pairs ending in EGL_NONE. The context asks for
        // client version 2, the pbuffer is 32x32, and the config needs 8 bits per RGBA channel,
        // pbuffer support and ES2 rendering.
        m_aContextAttribList = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION,
                2, EGL14.EGL_NONE };
        m_aPbufferAttribList = new int[] { EGL14.EGL_WIDTH, 32,
                EGL14.EGL_HEIGHT, 32, EGL14.EGL_NONE };
        m_aEglAttrib = new int[] { EGL14.EGL_SURFACE_TYPE,
                EGL14.EGL_PBUFFER_BIT, EGL14.EGL_RENDERABLE_TYPE,
                EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_NONE };

        mSDKKey = sdkKey;
        mAppContext = context;
        mActionLock = lock;
        m_CommandQueue = new ArrayBlockingQueue<PGMosaicAction>(512);
    }

    private void initGLContext(){
        m_EglInstance = (EGL10) EGLContext.getEGL();
        m_EglDisplay = m_EglInstance.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        m_EglInstance.eglInitialize(m_EglDisplay, m_aEglVersion);

        // Choose a config
        m_EglInstance.eglChooseConfig(m_EglDisplay, m_aEglAttrib,
                                      m_aEglConfigs, 1, m_aEglNumConfig);
        // Only the first matching config is used; the match count in m_aEglNumConfig is not
        // checked.
        m_EglConfig = m_aEglConfigs[0];

        // Create a context
        m_EglContext = m_EglInstance.eglCreateContext(m_EglDisplay,
                m_EglConfig, EGL10.EGL_NO_CONTEXT, m_aContextAttribList);

        // Create a PBuffer
        m_EglPBSurface = m_EglInstance.eglCreatePbufferSurface(m_EglDisplay,
                m_EglConfig, m_aPbufferAttribList);

        // Enable Context
        enableCurrentGLContext();

        // The context is made current before this, and checkGlError relies on m_Gl.
        m_Gl = (GL11) m_EglContext.getGL();

        checkEglError();
    }

    private void releaseContext(){
        m_EglInstance.eglMakeCurrent(m_EglDisplay, EGL10.EGL_NO_SURFACE,
                                     EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        m_EglInstance.eglDestroyContext(m_EglDisplay, m_EglContext);
        m_EglContext = null;
        m_EglInstance.eglDestroySurface(m_EglDisplay, m_EglPBSurface);
        m_EglPBSurface = null;
    }


    @Override
    public void run(){
        // With no lock there is nothing to notify, so the thread ends before any context exists.
        if(mActionLock==null)return;

        synchronized(mActionLock){
            byte [] buffer=null;
            try {
                InputStream is = null;
                if(mAppContext!=null){
                    is= mAppContext.getResources().getAssets().open("load_background.jpg");
                }
                if(is!=null){
                    // available() is taken as the asset size and filled by a single read. If the
                    // asset is missing or opening fails, buffer stays null and createAndroidSDK
                    // receives null.
                    int length = is.available();
                    buffer = new byte[length];
                    is.read(buffer);
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            initGLContext();

            mRendererPointer= PGNativeMethod.createAndroidSDK(mSDKKey, mAppContext, buffer);
            m_bKeepRunning=true;
            // Wakes one thread waiting on the lock, after mRendererPointer has been set.
            mActionLock.notify();
        }

        enableCurrentGLContext();

        while(m_bKeepRunning)
        {
            PGMosaicAction action = null;
            try {
                // Blocks until an action arrives, so after StopRenderThread the loop ends only
                // once one more action is taken. An interrupt leaves action null and the loop
                // repeats.
                action=m_CommandQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if(action!=null){
                action.run();
                checkGlError();
                // notify requires the action's monitor; a submitter waiting on this action resumes
                // only after run() has returned.
                synchronized(action){
                    action.notify();
                    action=null;
                }
            }
        }

        // The context is unbound before the context and surface are destroyed.
        releaseContext();
    }

    /**
     * Being synchronized, a caller blocked on a full queue also holds back every other setAction
     * caller.
     */
    public synchronized void setAction(PGMosaicAction action){
        try {
            m_CommandQueue.put(action);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void checkEglError(){
        // The error code is read and discarded, which only clears the EGL error state.
        m_EglInstance.eglGetError();
    }

    private void checkGlError(){
        m_Gl.glGetError();
    }

    private void enableCurrentGLContext(){
        m_EglInstance.eglMakeCurrent(m_EglDisplay, m_EglPBSurface, m_EglPBSurface, m_EglContext);
    }

    public long GetSdkRendererPointer(){
        return mRendererPointer;
    }

    public void StopRenderThread(){
        m_bKeepRunning=false;
    }

    public void destroyContext(){
        // Only the asset load and the createAndroidSDK call in run() read mAppContext.
        mAppContext=null;
    }
}
