/*
 * Produces a pencil-sketch look by chaining sub-filters on the GPU. The source texture is
 * desaturated and that grey image is kept as a blend layer; the grey image is then inverted and
 * eroded, and the eroded result is color-dodge blended with the grey layer into the target
 * framebuffer. init must run first, because setTextureFrame, setSize and destroy forward to each
 * sub-filter. setSize must run before render, because it creates lastFrame, the frame that holds
 * the grey layer.
 */
package unnamed;

import android.content.Context;

import com.wantu.piprender.renderengine.filters.BaseImageFilter;
import com.wantu.piprender.renderengine.filters.BlendMode;
import com.wantu.piprender.renderengine.filters.ImageFilterFactory;

import java.util.HashMap;

public class SketchImageFilter extends BaseImageFilter
{
	private SimpleImageFilter simpleFilter;
	private DesaturationImageFilter desaturationFilter;
	private InvertImageFilter invertFilter;
	private ErodeImageFilter erodeFilter;
	private ExBlendImageFilter exBlendFilter;
	/**
	 * Frame owned by this filter that holds the desaturated image between passes; it is recreated
	 * on every setSize and released on destroy.
	 */
	private TextureFrame.FrameHandle lastFrame;
	
	public SketchImageFilter()
	{
		super();
		setName("_sketch");
	}
	
	@Override
	public void init(Context context, HashMap<String, Object> params)
	{
		simpleFilter = (SimpleImageFilter)ImageFilterFactory.createFilter(
				context, ImageFilterFactory.TYPE.SIMPLE, params);
		desaturationFilter = (DesaturationImageFilter)ImageFilterFactory.createFilter(
				context, ImageFilterFactory.TYPE.DESATURATION, params);
		invertFilter = (InvertImageFilter)ImageFilterFactory.createFilter(
				context, ImageFilterFactory.TYPE.INVERT, params);
		HashMap<String, Object> erodeParams = new HashMap<String, Object>();
		// The erode pass gets its own parameter map with kSize set to 2, rather than the caller's
		// params.
		erodeParams.put("kSize", 2);
		erodeFilter = (ErodeImageFilter)ImageFilterFactory.createFilter(
				context, ImageFilterFactory.TYPE.ERODE, erodeParams);
		
		HashMap<String, Object> blendParams = new HashMap<String, Object>();
		// The blend mode is passed as the enum's ordinal, here color dodge.
		blendParams.put("blendMode", BlendMode.COLORDODGE.ordinal());
		blendParams.put("blendSrcLocation", 0);
		exBlendFilter = (ExBlendImageFilter)ImageFilterFactory.createFilter(
				context, ImageFilterFactory.TYPE.EXBLEND, blendParams);
	}
	
	@Override
	public void renderToScreen(int texture) 
	{
		// Rendering to the screen means rendering into framebuffer 0.
		render(0, texture);
	}
	
	@Override
	public void render(int srcFrameBuffer, int srcTexture) 
	{
		int step0 = desaturationFilter.renderToTexture(srcTexture);
		// Copies the grey image into lastFrame and hands that texture to the blend as its second
		// input, so the grey layer stays available while the invert and erode passes run.
		simpleFilter.render(lastFrame.getFramebuffer(), step0);
		exBlendFilter.setBlendTexture(lastFrame.getTexture());
		
		int step1 = invertFilter.renderToTexture(step0);
		int step2 = erodeFilter.renderToTexture(step1);
		
		// The blend cannot read from the framebuffer it writes to, so copy the result first
		if(framebufferCache.getFramebuffer(step2) == srcFrameBuffer)
		{
			int finalFbo = framebufferCache.obtainOtherFramebuffer(step2);
			simpleFilter.render(finalFbo, step2);
			exBlendFilter.render(srcFrameBuffer, framebufferCache.getTexture(finalFbo));
		}
		else
		{
			exBlendFilter.render(srcFrameBuffer, step2);
		}
	}

	@Override
	public void setTextureFrame(TextureFrame frame) 
	{
		super.setTextureFrame(frame);
		simpleFilter.setTextureFrame(frame);
		desaturationFilter.setTextureFrame(frame);
		invertFilter.setTextureFrame(frame);
		erodeFilter.setTextureFrame(frame);
		exBlendFilter.setTextureFrame(frame);
	}
	@Override
	public void setSize(float width, float height) 
	{
		super.setSize(width, height);
		simpleFilter.setSize(width, height);
		desaturationFilter.setSize(width, height);
		invertFilter.setSize(width, height);
		erodeFilter.setSize(width, height);
		exBlendFilter.setSize(width, height);
		
		// Releases the frame built for the previous size before obtaining one at the new size;
		// width and height are truncated to int.
		if(null != lastFrame)
		{
			lastFrame.release();
			lastFrame = null;
		}
		
		lastFrame = TextureFrame.obtainFrame((int)width, (int)height);
	}
	@Override
	public void destroy() 
	{
		super.destroy();
		simpleFilter.destroy();
		desaturationFilter.destroy();
		invertFilter.destroy();
		erodeFilter.destroy();
		exBlendFilter.destroy();
		
		if(null != lastFrame)
		{
			lastFrame.release();
			lastFrame = null;
		}
	}
	
	/**
	 * Does nothing here; all output comes from render.
	 */
	@Override
	protected void onDraw(int texture){}
}
