/*
 * Draws a video texture into an offscreen framebuffer with a pass-through shader, then overlays
 * animated face stickers on top of it. Sticker groups come from the StickerSet, and each group's
 * frames come from a StickerDecoder looked up by the group id. Trigger state comes from the
 * FaceTracker; a trigger can start a group's playback or an item's sound. The expected order is
 * initialize, setOutputSize, the setters for decoders, tracker and sticker set, then renderTexture
 * each frame, with getOutputTexture returning the result.
 */
package unnamed;

import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.videosticker.export.VideoStickerItemInfo;

public class VideoStickerFilter extends BaseVideoFilter {

	public int positionHandle;
	public int textureCoordinateHandle;

	private FloatBuffer insetVertexBuffer;
	private StickerRenderer stickerRenderer;
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureCoordinateBuffer;
	/**
	 * Clip-space corners of a quad that fills the whole viewport, two floats per vertex.
	 */
	private final float[] vertices = new float[]{
			-1.0f, -1.0f,
			1.0f, -1.0f,
			-1.0f, 1.0f,
			1.0f, 1.0f,
	};

	private FrameBufferObject frameBuffer = null;
	private int outputWidth = 0;
	private int outputHeight = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * -1 means no program; initProgram looks up attributes only when the factory returns a
	 * positive id.
	 */
	private int program = -1;
	private HashMap<String, StickerDecoder> decoders = null;
	private HashMap<String, MediaPlayer> soundPlayers = null;
	private FaceTracker faceTracker = null;
	private StickerSet stickerSet = null;
	private OutputListener outputListener = null;
	private boolean paused = false;
	/**
	 * When true, items of every face type are drawn, not only GENERAL ones.
	 */
	private boolean drawAll = false;
	private final float[] insetVertices = new float[]{
			-0.8f, -0.8f,
			0.8f, -0.8f,
			-0.8f, 0.8f,
			0.8f, 0.8f,
	};

	public void setDrawAll(boolean setDrawAll) {
		this.drawAll = setDrawAll;
	}

	public void setOutputListener(OutputListener listener) {
		this.outputListener = listener;
	}

	public void setPaused(boolean pause) {
		this.paused = pause;
	}

    /**
     * Builds the shader program and the sticker renderer; GL calls need a current context, so this
     * runs on the GL thread before renderTexture.
     */
    public void initialize() {
		this.initProgram();
		this.stickerRenderer = new StickerRenderer();
	}

    public void release() {
		this.releaseFrameBuffer();
		this.destroyProgram();
	}

	/**
	 * Returns 0 when no framebuffer exists, that is before setOutputSize or after release.
	 */
	@Override
    public int getOutputTexture() {
		return this.frameBuffer != null?this.frameBuffer.getTexture():0;
	}

	public void setDecoders(HashMap<String, StickerDecoder> setDecoders) {
		this.decoders = setDecoders;
	}

	public void setSoundPlayers(HashMap<String, MediaPlayer> setSoundPlayers) {
		this.soundPlayers = setSoundPlayers;
	}

	public void setFaceTracker(FaceTracker setFaceTracker) {
		this.faceTracker = setFaceTracker;
	}

	public void setStickerSet(StickerSet setStickerSet) {
		this.stickerSet = setStickerSet;
	}

	private void initProgram() {
		// GL reads client vertex arrays from native memory, so each array is copied into a direct
		// buffer in native byte order and rewound to position 0.
		this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.vertexBuffer.put(vertices).position(0);
		this.insetVertexBuffer = ByteBuffer.allocateDirect(insetVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.insetVertexBuffer.put(insetVertices).position(0);
		this.textureCoordinateBuffer = ByteBuffer.allocateDirect(TextureCoordinates.DEFAULT.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.textureCoordinateBuffer.put(TextureCoordinates.DEFAULT).position(0);
		this.program = ShaderProgramFactory.createProgram("attribute highp vec4 position;\nattribute highp vec4 inputTextureCoordinate;\n \nvarying highp vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
		if(this.program > 0) {
			this.positionHandle = GLES20.glGetAttribLocation(this.program, "position");
			// A missing attribute would make every later draw fail, so it is reported as an
			// exception at setup.
			if(this.positionHandle == -1) {
				throw new RuntimeException("Could not get attrib location for position");
			}

			this.textureCoordinateHandle = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
			if(this.textureCoordinateHandle == -1) {
				throw new RuntimeException("Could not get attrib location for inputTextureCoordinate");
			}
		}

	}

	private void createFrameBuffer(int width, int height) {
		this.frameBuffer = new FrameBufferObject(width, height);
		this.frameBuffer.create();
	}

	private void releaseFrameBuffer() {
		if(this.frameBuffer != null) {
			this.frameBuffer.release();
			this.frameBuffer = null;
		}

	}

	@Override
    public void destroyProgram() {
		if(this.program >= 0) {
			GLES20.glDeleteProgram(this.program);
			this.program = -1;
		}

	}

    /**
     * Replaces the output framebuffer with one at this size, and rebuilds the program only when
     * none exists, for example after release.
     */
    public void setOutputSize(int w, int h) {
		this.outputWidth = w;
		this.outputHeight = h;
		this.releaseFrameBuffer();
		this.createFrameBuffer(w, h);
		if(this.program <= 0) {
			this.initProgram();
		}

	}

    public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

    /**
     * Draws textureId over the whole framebuffer, then draws stickers on top using the full output
     * as the view, and finally rebinds the default framebuffer. setOutputSize must have run first
     * so that frameBuffer exists.
     */
    public void renderTexture(int textureId) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebuffer());
		GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(this.program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// The sampler reads texture unit 0, the unit activated just above.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(this.program, "inputImageTexture"), 0);
		this.vertexBuffer.position(0);
		GLES20.glEnableVertexAttribArray(this.positionHandle);
		GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
		this.textureCoordinateBuffer.position(0);
		GLES20.glEnableVertexAttribArray(this.textureCoordinateHandle);
		GLES20.glVertexAttribPointer(this.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, this.textureCoordinateBuffer);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(this.positionHandle);
		GLES20.glDisableVertexAttribArray(this.textureCoordinateHandle);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glUseProgram(0);
		this.drawOverlay(new int[]{0, 0, this.outputWidth, this.outputHeight});
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/**
	 * Converts each enum field of the item through its lookup table by ordinal, and copies the
	 * numeric fields into scale, rotation, content position, rotation centre and item size.
	 */
	private StickerRenderParams createRenderParams(VideoStickerItemInfo info) {
		StickerRenderParams param = new StickerRenderParams();
		param.setBlendMode(BlendModeTable.fromOrdinal(info.d.ordinal()));
		param.setAnchor(AnchorTable.fromOrdinal(info.c.ordinal()));
		param.setAlign(AlignTable.fromOrdinal(info.b.ordinal()));
		param.setScale(info.e);
		param.setTriggerEnabled(info.m);
		param.setTrigger(TriggerTable.fromOrdinal(info.n.ordinal()));
		param.setRotation(info.f);
		StickerRect contentRect = new StickerRect();
		StickerRect rotCenter = new StickerRect();
		contentRect.setX(info.g);
		contentRect.setY(info.h);
		rotCenter.setX(info.i);
		rotCenter.setY(info.j);
		param.setContentRect(contentRect);
		param.setRotationCenter(rotCenter);
		param.setItemWidth(info.k);
		param.setItemHeight(info.l);
		return param;
	}

	@Override
    public void drawOverlay(int[] view) {
		if(this.decoders != null && this.faceTracker != null && this.stickerSet != null && !this.paused) {
			if(this.stickerSet.groups != null) {
				boolean bShouldDraw = false;

				for(int iterArray = 0; iterArray < this.stickerSet.groups.size(); ++iterArray) {
					StickerGroup curGroup = this.stickerSet.groups.get(iterArray);
					if(curGroup != null) {
						// Decoders are keyed by the group id in decimal, so group 7 uses the key
						// "7".
						String iGroupKey = String.format("%d", curGroup.id);
						StickerDecoder decoder = this.decoders.get(iGroupKey);
						if(decoder != null) {
							bShouldDraw = this.shouldDrawGroup(curGroup, decoder, this.faceTracker);
							if(bShouldDraw) {
								// The decoder is sized to the output and updated only for groups
								// that pass shouldDrawGroup.
								decoder.setOutputSize(this.outputWidth, this.outputHeight);
								decoder.update();
								// A decoder with no texture yet, or a missing program, skips every
								// item of the group.
								if(decoder.getTexture() > 0 && this.program > 0) {
									for(int iterGroup = 0; iterGroup < curGroup.items.size(); ++iterGroup) {
										VideoStickerItemInfo itemInfo = curGroup.items.get(iterGroup);
										if(itemInfo.c == VideoStickerItemInfo.STICKERFACETYPE.GENERAL || this.drawAll) {
											boolean shouldDraw = this.shouldDrawItem(itemInfo, this.faceTracker, decoder);
											if(shouldDraw) {
												StickerRenderParams param = this.createRenderParams(curGroup.items.get(iterGroup));
												param.setFrameWidth(curGroup.frameWidth);
												param.setFrameHeight(curGroup.frameHeight);
												// A square viewport whose side is the output height,
												// centred horizontally. For a 720x1280 output, x is
												// (720-1280)/2 = -280 and the square spans 1280
												// pixels, overhanging by 280 on each side.
												GLES20.glViewport((view[2] - view[3]) / 2, view[1], view[3], view[3]);
												this.drawSticker(decoder.getTexture(), param);
												// Unbinds after each sticker so that no texture or
												// program stays bound for the next pass.
												GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
												GLES20.glUseProgram(0);
											}
										}
									}
								}
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Groups without a trigger are always drawn. A group with a trigger starts its decoder on the
	 * first frame the trigger fires, then stays latched until it has played maxPlayTimes times. A
	 * negative maxPlayTimes means no limit, and a repeating group is not reset by the limit.
	 */
	private boolean shouldDrawGroup(StickerGroup groupInfo, StickerDecoder decoder, FaceTracker tracker) {
		boolean result = true;
		if(groupInfo == null || decoder == null) {
			result = false;
		} else if(groupInfo.hasTrigger) {
			if(this.isGroupTriggered(groupInfo, tracker) && !groupInfo.triggered) {
				decoder.play();
				groupInfo.triggered = true;
			}

			if(!groupInfo.triggered) {
				result = false;
			} else if(groupInfo.maxPlayTimes < 0) {
				groupInfo.playTimes = decoder.getCurPlayTimes();
			} else if(groupInfo.maxPlayTimes > -1 && groupInfo.playTimes > groupInfo.maxPlayTimes - 1 && !groupInfo.repeat) {
				groupInfo.triggered = false;
				groupInfo.playTimes = 0;
				this.buildItemKeys(groupInfo);
				decoder.stop();
				decoder.seekTo(0);
				result = false;
			} else if(groupInfo.maxPlayTimes > -1 && groupInfo.playTimes < groupInfo.maxPlayTimes) {
				groupInfo.playTimes = decoder.getCurPlayTimes();
			}
		}

		return result;
	}

	/**
	 * Items without m set are drawn whenever their group is. With m set, an item appears only
	 * after its own trigger fires. At that moment its sound starts and the decoder's play count is
	 * saved in s, and r then counts the plays since that moment.
	 */
	private boolean shouldDrawItem(VideoStickerItemInfo itemInfo, FaceTracker tracker, StickerDecoder decoder) {
		boolean result = true;
		if(itemInfo != null && decoder != null) {
			MediaPlayer soundPlayer = null;
			if(this.soundPlayers != null) {
				// Sound players use the same decimal key scheme, keyed by the item's a.
				String key = String.format("%d", itemInfo.a);
				soundPlayer = this.soundPlayers.get(key);
			}

			boolean triggered = this.isItemTriggered(itemInfo, tracker);
			if(itemInfo.m && triggered && !itemInfo.q) {
				if(soundPlayer != null) {
					soundPlayer.start();
				}

				Log.e("VideoStickerDrawUtil", "soundPlayer touched");
				itemInfo.s = decoder.getCurPlayTimes();
				itemInfo.q = true;
			}

			if(itemInfo.m) {
				if(!itemInfo.q) {
					return false;
				}

				itemInfo.r = decoder.getCurPlayTimes() - itemInfo.s;
				// With o at 1, an item touched at play count 3 hides once the count reaches 4,
				// because r becomes 1, which is greater than 0. Its sound is then rewound and
				// paused, and the latch is cleared so the trigger can fire again.
				if(itemInfo.o > -1 && itemInfo.r > itemInfo.o - 1) {
					Log.e("VideoStickerDrawUtil", "itemInfo.hasPlayTimes=" + itemInfo.r + ", decoder.getCurPlayTimes()=" + decoder.getCurPlayTimes() + ", itemInfo.mainTimesWhenTouched=" + itemInfo.s);
					if(soundPlayer != null) {
						soundPlayer.seekTo(0);
						soundPlayer.pause();
					}

					itemInfo.q = false;
					itemInfo.r = 0;
					return false;
				}
			}
		} else {
			result = false;
		}

		return result;
	}

	private void buildItemKeys(StickerGroup groupInfo) {
		if(groupInfo != null) {
			for(int iter = 0; iter < groupInfo.items.size(); ++iter) {
				String key = String.format("%d", groupInfo.items.get(iter).a);
			}
		}

	}

	/**
	 * Maps the group's trigger type to tracker state: mouth open, either eye blinking, or head
	 * turning or nodding; any other type never fires.
	 */
	private boolean isGroupTriggered(StickerGroup groupInfo, FaceTracker tracker) {
		boolean result = false;
		if(groupInfo != null) {
			switch(groupInfo.triggerType) {
				case FACE_TOUCH_OPENMOUSE:
					result = tracker.isMouthOpen();
					break;
				case FACE_TOUCH_BLINK:
					boolean eyeStateL = tracker.isLeftEyeBlinking();
					boolean eyeStateR = tracker.isRightEyeBlinking();
					result = eyeStateL || eyeStateR;
					break;
				case FACE_TOUCH_SHAKEHEAD:
					boolean headTurnState = tracker.isHeadTurning();
					boolean headNodState = tracker.isHeadNodding();
					result = headTurnState || headNodState;
			}
		}

		return result;
	}

	/**
	 * Uses the same mapping as isGroupTriggered but reads the item's n, and only when m is set;
	 * otherwise the result is false.
	 */
	private boolean isItemTriggered(VideoStickerItemInfo item, FaceTracker tracker) {
		boolean result = false;
		if(item != null && item.m) {
			switch(item.n) {
				case FACE_TOUCH_OPENMOUSE:
					result = tracker.isMouthOpen();
					break;
				case FACE_TOUCH_BLINK:
					boolean eyeStateL = tracker.isLeftEyeBlinking();
					boolean eyeStateR = tracker.isRightEyeBlinking();
					return eyeStateL || eyeStateR;
				case FACE_TOUCH_SHAKEHEAD:
					boolean headTurnState = tracker.isHeadTurning();
					boolean headNodState = tracker.isHeadNodding();
					return headTurnState || headNodState;
			}
		}

		return result;
	}

	/**
	 * The renderer's offsets and output size are set before the checks, so they are updated even
	 * when nothing is drawn; a new RenderContext is created for each sticker drawn.
	 */
	private void drawSticker(int texture, StickerRenderParams params) {
		this.stickerRenderer.setOffsetX((float)this.offsetX);
		this.stickerRenderer.setOffsetY(this.offsetY);
		this.stickerRenderer.setOutputWidth(this.outputWidth);
		this.stickerRenderer.setOutputHeight(this.outputHeight);
		if(this.faceTracker == null || params == null || texture <= 0)
			return;

		RenderContext context = new RenderContext();
		this.stickerRenderer.draw(texture, params, this.faceTracker, context);
	}
}
