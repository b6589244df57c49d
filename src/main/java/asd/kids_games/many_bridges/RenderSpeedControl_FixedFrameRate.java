/*
 * Keeps the frame rate near the target implied by the app timer's normal sleep time by nudging
 * quality, which sets the far plane. Every statisticInterval_frames frames it also reports the app
 * version and FPS to analytics. About three seconds after all models have loaded, it runs a single
 * check: if quality is still at or below 0.05, it sets canUseIf to false.
 */
package asd.kids_games.many_bridges;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class RenderSpeedControl_FixedFrameRate extends RenderSpeedControl {
	public int statisticInterval_frames=21*1000;
	public boolean canUseIf=true;
	@Override
	public void draw(MyRenderer myRenderer) {
		int fps=this.calculateFps();
		if(fps>0)avgFps=fps;
		if(avgFps<0)return; // no fps info yet
		
		
		if(myRenderer.frame%statisticInterval_frames==0)
		{

				String versionName="-1";
				try {
				    PackageInfo pInfo = MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0);
				    versionName = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					MyLog.d(e);
				}
			
			// The label is capped: 45 fps gives "33+", while 28 fps gives "28".
			String evLabel=(avgFps>33?33+"+":avgFps)+"";
			
			MyApplication.getMainActivity().getMyAnalitics().sendEvent("version:"+versionName+"  FPS",evLabel+"fps");
		}

		if(allModelsLoadedtime==0)
		{
		  // Waits past frame 100 and for every model to load, so start-up slowness does not count
		  // in the speed check.
		  if(myRenderer.frame>100 && myRenderer.meshLoader.isAllModelsLoaded())
		  {
			  allModelsLoadedtime=System.currentTimeMillis();
		  }
		}
		if(!speedCheckCompleted && allModelsLoadedtime>0)
		{
			long dt=System.currentTimeMillis()-allModelsLoadedtime;
			if(dt>this.speedCheckDelay_ms)
			{
				// Quality has had three seconds to settle by this point, so a value still at or
				// below 0.05 marks a slow renderer.
				if(this.quality>this.MinQualityLimit*1.0f)
				{
					MyLog.d("RSC", "good Renderer Speed");
					MyApplication.getMainActivity().getMyAnalitics().sendEvent(
							"RSP", "can use if in fragmentShader");
				}
				else
				{
					MyLog.d("RSC","cant use if in fragmentShader!!! quality="+quality);
					MyApplication.getMainActivity().getMyAnalitics().sendEvent("RSP", "cant use if in fragmentShader");
					canUseIf=false;
				}
				// Ensures the check and its analytics event happen only once.
				speedCheckCompleted=true;
			}
		}
		
		// With a sleepTimeNormal of 20 ms the target is 50 fps, giving fpsMin 45 and fpsMax 47;
		// between them, quality is left unchanged.
		int fpsMin=(int)(1000f/MyApplication.getMainActivity().myTimer.sleepTimeNormal*0.9);
		int fpsMax=(int)(1000f/MyApplication.getMainActivity().myTimer.sleepTimeNormal*0.95);
		
		if(avgFps<fpsMin)
		{
			quality=Math.max(0f, quality-0.003f);
		}
		else if(avgFps>fpsMax)
		{
			quality=Math.min(1f, quality+0.003f);
		}
		
		// Very low frame rates cut quality by a further 0.1 so the renderer recovers quickly.
		if(avgFps<10)
		{
			quality=Math.max(0f, quality-0.1f);
		}
		myRenderer.setFar(myRenderer.farMin + (quality * (myRenderer.farMax-myRenderer.farMin)));
		myRenderer.setPrejectionMatrix();
	}
	
	
	private final float MinQualityLimit=0.05f; 
	private final float qualityStep=0.003f; 
	private long allModelsLoadedtime;
	private long speedCheckDelay_ms=3000;
	private boolean speedCheckCompleted;
}
