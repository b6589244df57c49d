package asd.kids_games.many_bridges;

import android.opengl.GLES20;

import java.util.ArrayList;

public class GLESProgram extends GLESProgramAbstract {
	public String skipPosition = "";
	public String vertexUniforms = "";
	public String SpotLightsField = "";
	public String VertexColorNormalize = "";
	public String passVarings = "";
	public String fragmentUniforms = "";
	public String waterTextureMove = "";
	public String allVarings = "";
	public String allFragmentConstants = "";
	public abstract class Plugin {
		public void vertexShaderModify() {
			// invoke before compile
		}

		public void afterCompile() {
			// invoke after compile
		}

		public void loadData(DrawableMesh[] meshsLoaded, Node n) {

		}

		public void fragmentShaderModify() {

		}
		public void loadDataForAll() {

		}
	}

	public class VertexSpotLights extends VertexSpotLight {
		public int count;

		public VertexSpotLights(int count) {
			super();
			this.count = count;
		}

		@Override
		public void vertexShaderModify() {

			// Adds one vec4 array holding two entries per light.
			vertexUniforms += "\n uniform vec4 " + uniformName + "[" + (count * 2)
					+ "];";
			// One unrolled GLSL line per light; each adds colour falling off linearly to zero at
			// the light's range.
			for (int i = 0; i < count; i++) {
				SpotLightsField += "\n"
						+ GLESProgramFactory.Fields.vertexColor.class
								.getSimpleName() + ".rgb+=" + uniformName
						+ "["+(2*i+1)+"].rgb*(max(0.0,1.0 - length(" + uniformName
						+ "["+(2*i)+"].xyz - "
						+ GLESProgramFactory.Fields.vertexPosition.class
								.getSimpleName() + ".xyz)/" + uniformName
						+ "["+(2*i)+"].a)*" + uniformName + "["+(2*i+1)+"].a);";
			}
			// Only scales down when a channel exceeds 1.0, keeping the hue while clamping the sum
			// of several lights; colours already within range are unchanged.
			VertexColorNormalize = (
					"\n" + GLESProgramFactory.Fields.vertexColor.class
					.getSimpleName() +".rgb/= max(1.0,max("+GLESProgramFactory.Fields.vertexColor.class.getSimpleName() +".r,max("+GLESProgramFactory.Fields.vertexColor.class.getSimpleName() +".g,"+GLESProgramFactory.Fields.vertexColor.class
					.getSimpleName() +".b)));");
		}

		public final float[] noSpotLight = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

		@Override
		public void loadDataForAll() {
			// Holds count*8 floats, matching the count*2 vec4 uniform declared in
			// vertexShaderModify; with count 3 that is 24 floats sent as 6 vec4s.
			float[] lightsData=new float[count*8];
				// Indices with no light in the renderer's list are filled with zeros, so stale
				// data from an earlier frame is never uploaded.
				for (int i=0;i<count;i++) {
					if (((GameRandererAbstract) (MyApplication.getMainActivity()
							.getGlesView().myRenderer.gameRenderer)).spotLights.lights.size()>i) {
						System.arraycopy(
								((GameRandererAbstract) (MyApplication
										.getMainActivity().getGlesView().myRenderer.gameRenderer)).spotLights.lights
										.valueAt(i), 0, lightsData, i*8, 8);
					} else {
						System.arraycopy(noSpotLight, 0, lightsData, i*8, 8);
					}
				}
			GLES20.glUniform4fv(spotLightUniform, count*2,lightsData, 0);
		}
	};

	public class ColorToTransparency extends Plugin {
		public float dist;
		public float[] color;

		public ColorToTransparency(float[] color, float transparencyDistence) {
			this.color = color;
			this.dist = transparencyDistence;
		}

		@Override
		public void fragmentShaderModify() {
			allFragmentConstants += "const vec3 transparencyColor= vec3("
					+ color[0] + "," + color[1] + "," + color[2] + ");";
			// Pixels within colour distance dist of transparencyColor lose that colour and alpha
			// in proportion; with dist 0.5 the factor is 2, so a distance of 0.25 gives skipPower
			// 0.5.
			skipPosition += "\n float skipPower= max(0.0 , 1.0-length("
					+ GLESProgramFactory.Fields.pixelColor.class
							.getSimpleName() + ".rgb-transparencyColor)*"
					+ (1.0f / dist) + ");\n"
					+ GLESProgramFactory.Fields.pixelColor.class
							.getSimpleName() + " -= vec4(transparencyColor*skipPower,skipPower);";

		}
	};

	public class SkipOpaque extends Plugin {
		@Override
		public void fragmentShaderModify() {

			// Anything below 0.1 alpha is discarded, so this should follow plugins that lower
			// alpha in skipPosition.
			skipPosition += "\n if("
					+ GLESProgramFactory.Fields.pixelColor.class
							.getSimpleName() + ".a<0.1){discard;}";

		}
	}

	public class PassPositionToFragment extends Plugin {
		public boolean aplyVPMatrix = false;

		public PassPositionToFragment(boolean aplyVPMatrix) {
			super();
			this.aplyVPMatrix = aplyVPMatrix;
		}

		public PassPositionToFragment() {
			super();
		}

		@Override
		public void vertexShaderModify() {
			allVarings += "\n  varying vec3 "
					+ GLESProgramFactory.Fields.v_Position.class
							.getSimpleName() + ";";
			// With the flag set the position is passed in view-projection space; otherwise the raw
			// vertex position is used.
			if (aplyVPMatrix) {
				passVarings += "\n  "
						+ GLESProgramFactory.Fields.v_Position.class
								.getSimpleName()
						+ " = ("
						+ GLESProgramFactory.Fields.u_mViewProectionMatrix.class
								.getSimpleName()
						+ " * "
						+ GLESProgramFactory.Fields.vertexPosition.class
								.getSimpleName() + ").xyz;";

			} else {
				passVarings += "\n  "
						+ GLESProgramFactory.Fields.v_Position.class
								.getSimpleName()
						+ " = "
						+ GLESProgramFactory.Fields.vertexPosition.class
								.getSimpleName() + ".xyz;";
			}
		}
	};

	public class Water_FonWave extends Plugin {
		/**
		 * The wave shader reads v_Position and the texture coordinate, so the plugins that supply
		 * them are created here when absent.
		 */
		public Water_FonWave() {
			if (passPositionToFragment == null) {
				passPositionToFragment = new PassPositionToFragment();
			}
			if (texturedPlugin == null) {
				texturedPlugin = new TexturedPlugin();
			}
		}
		/**
		 * A null argument keeps the matching default value.
		 */
		public Water_FonWave(Float fonWavesAlignPower,Float fonWavesAlignLenght,Float fonWavesAlignPeriodTime) {
			this();
			if (fonWavesAlignPower != null)
				fonWavesPower=fonWavesAlignPower;
			if (fonWavesAlignLenght != null)
				fonWaveLenght=fonWavesAlignLenght;
			if (fonWavesAlignPeriodTime != null)
				fonWavePeriodTime=fonWavesAlignPeriodTime;
		}
		@Override
		public void fragmentShaderModify() {
			fragmentUniforms += "\n uniform vec3 "
					+ GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName() + ";";
			// Shifts texture coordinates by amplitude * cos(phase + dot(position, vec3(wave
			// number))).
			waterTextureMove += "\n float "
					+ GLESProgramFactory.Fields.fonTextureMoveCos.class
							.getSimpleName()
					+ "="
					+ GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName()
					+ ".y*cos("
					+ GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName()
					+ ".x+dot("
					+ GLESProgramFactory.Fields.v_Position.class
							.getSimpleName()
					+ ",vec3("
					+ GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName() + ".z)));\n"
					+ GLESProgramFactory.Fields.textureCoordinate.class
							.getSimpleName()
					+ "+="
					+ GLESProgramFactory.Fields.fonTextureMoveCos.class
							.getSimpleName() + ";\n";
		}

		public int fonWaveUniform;

		public float fonWavesPower = 0.003f;
		public float fonWaveLenght = BG_SIZE / 30;
		public float fonWavePeriodTime = 300f;

		@Override
		public void afterCompile() {
			fonWaveUniform = GLES20.glGetUniformLocation(mProgramHandle,
					GLESProgramFactory.Fields.u_Fon_Params.class
							.getSimpleName());
		}

		@Override
		public void loadData(DrawableMesh[] meshsLoaded, Node n) {
			// Uniform values: x is a phase that moves backwards over time and is kept between 0
			// and 2*pi, y is amplitude, z is 2*pi / wave length.
			if (meshesLoaded == null)
				GLES20.glUniform3f(fonWaveUniform,
						(float) ((-System.currentTimeMillis()
								% (Math.PI * 2 * fonWavePeriodTime))
								/ fonWavePeriodTime + Math.PI * 2),
						fonWavesPower, (float) (Math.PI * 2 / fonWaveLenght));
		}
	}

	public ArrayList<Water_Drop> waterDropPlugins = new ArrayList<>();

	public class Water_Drop extends Plugin {
		public String uniformName;
		public final int index;
		public int dropUniform;
		public float[] lastPassedDrop;
		public String dropPositionUniformXY;

		/**
		 * values[3] holds the reciprocal of the length, so the shader can multiply instead of
		 * dividing.
		 */
		public Water_Drop(float alignPower, float alignLenght,
				float alignPeriodTime) {
			this();
			values[2] = alignPower;
			values[3] = 1f / alignLenght;
			values[4] = alignPeriodTime;
		}

		public Water_Drop() {
			if (texturedPlugin == null) {
				texturedPlugin = new TexturedPlugin();
			}
			if (water_fonWave == null) {
				water_fonWave = new Water_FonWave();
			}
			if (passPositionToFragment == null) {
				passPositionToFragment = new PassPositionToFragment();
			}
			// index is this drop's position in waterDropPlugins and names its uniform (u_Drop0,
			// u_Drop1, ...), so the plugins must be built in order and never removed.
			waterDropPlugins.add(this);
			index = waterDropPlugins.indexOf(this);
			uniformName = GLESProgramFactory.Fields.u_Drop.class
					.getSimpleName() + index;
			// The factory's drop count only grows, to cover the highest index made.
			glesProgramFactory.maxWaterDrops = Math.max(
					glesProgramFactory.maxWaterDrops, index + 1);
			dropPositionUniformXY = uniformName + "[0]";
		}

		public float dropWavePeriodTime = 50f;
		/**
		 * Two vec3 values. [0] holds drop x, y and power; [1] holds 1/length, period time and
		 * phase. values[5] is written every frame.
		 */
		public float values[] = new float[] { 0, 0, 0, 1f / 3f, 50f, 0 };

		@Override
		public void afterCompile() {
			dropUniform = GLES20.glGetUniformLocation(mProgramHandle,
					uniformName);
		}

		public String dropPositionUniformXYSet = "";
		public boolean useIf = false;

		@Override
		public void fragmentShaderModify() {
			// Each drop is wrapped in its own braces so that repeated local names such as
			// drop0Vector do not clash between drops.
			fragmentUniforms += "\n uniform vec3 " + uniformName + "[2];";
			waterTextureMove += "\n{";
			waterTextureMove += dropPositionUniformXYSet + "\nvec2 "
					+ (GLESProgramFactory.Fields.drop0Vector.class
							.getSimpleName())
					+ "=(" + GLESProgramFactory.Fields.v_Position.class.getSimpleName()+".xy" + "-"
					+ dropPositionUniformXY + ".xy)*" + uniformName
					+ "[1].x;\n";
			// With useIf, the work is skipped outside the drop's square and its circle; the extra
			// "}}" at the end closes these two blocks.
			if (useIf)
				waterTextureMove += "if("
						+ (GLESProgramFactory.Fields.drop0Vector.class
								.getSimpleName()) + ".x<1.0 && "
						+ (GLESProgramFactory.Fields.drop0Vector.class
								.getSimpleName()) + ".y<1.0){\n";
			waterTextureMove += ""
					+ ("    float "
							+ GLESProgramFactory.Fields.oneMinusdroplength.class
									.getSimpleName() + "=1.0-length("

							+ (GLESProgramFactory.Fields.drop0Vector.class
									.getSimpleName())

							+ ");\n");
			if (useIf)
				waterTextureMove += ""
						+ ("    if("
								+ GLESProgramFactory.Fields.oneMinusdroplength.class
										.getSimpleName() + ">0.0){\n");
			waterTextureMove += "        float "
					+ GLESProgramFactory.Fields.sinArg.class.getSimpleName()
					+ " = "
					+ uniformName
					+ "[1].z-"
					+ GLESProgramFactory.Fields.oneMinusdroplength.class
							.getSimpleName()
					+ "*"
					+ uniformName
					+ "[1].y;\n        float "
					+ GLESProgramFactory.Fields.sinusVal.class.getSimpleName()
					+ "=" + "cos("
					+ GLESProgramFactory.Fields.sinArg.class.getSimpleName()
					+ ");//abs(fract("
					+ GLESProgramFactory.Fields.sinArg.class.getSimpleName()
					+ "/pi2)*2.0-1.0);\n        float "
					+ uniformName
					+ ""
					+ GLESProgramFactory.Fields.TextureMove.class
							.getSimpleName()
					+ "="
					+ GLESProgramFactory.Fields.sinusVal.class.getSimpleName()
					+ "*"
					+ uniformName
					+ "[0].z*"
					+ GLESProgramFactory.Fields.oneMinusdroplength.class
							.getSimpleName()
					+ ";\n        "
					+ GLESProgramFactory.Fields.drop0Vector.class
							.getSimpleName() + "*=" + uniformName
					+ ""
					+ GLESProgramFactory.Fields.TextureMove.class
							.getSimpleName()
					+ ";\n        "
					+ GLESProgramFactory.Fields.textureCoordinate.class
							.getSimpleName()
					+ "+="
					+ GLESProgramFactory.Fields.drop0Vector.class
							.getSimpleName() + ";\n";

			waterTextureMove += ("}");
			if (useIf)
				waterTextureMove += ("}}");

		}

		@Override
		public void loadData(DrawableMesh[] meshsLoaded, Node n) {
			try {
				// Drops are kept in the node's extras and shared by every drop plugin; drop i
				// feeds the plugin whose index is i.
				ArrayList<float[]> drops = (ArrayList<float[]>) n
						.getExtra(Node.ExtraValues.WaperDrops);
				if (drops != null) {

					// drop everything beyond the number of drop plugins
					for (int i = drops.size() - 1; i >= waterDropPlugins.size(); i--) {
						drops.remove(i);
					}
					if (drops.size() > index) {
						// a new drop starts fading
						if (drops.get(index) != lastPassedDrop) {
							drops.get(index)[2] = drops.get(index)[2] - 0.01f;
						}
						System.arraycopy(drops.get(index), 0, values, 0,
								drops.get(index).length);
						// Phase moves backwards over time and stays between 0 and 2*pi, the same
						// as the background wave.
						values[5] = (float) ((-System.currentTimeMillis()
								% (Math.PI * 2 * dropWavePeriodTime))
								/ dropWavePeriodTime + Math.PI * 2);
						GLES20.glUniform3fv(dropUniform, 2, values, 0);
						lastPassedDrop = drops.get(index);

						// Once the power falls below zero the drop is removed, and later drops
						// move down one index.
						if (drops.get(index)[2] < 0)
							drops.remove(index);
					} else {
						// Sets only the first vec3 to zero, so the drop has zero power and no
						// effect.
						GLES20.glUniform3f(dropUniform, 0, 0, 0);
					}
				} else {
					GLES20.glUniform3f(dropUniform, 0, 0, 0);
				}
			} catch (Throwable error) {
				MyApplication
						.getMainActivity()
						.getMyAnalitics()
						.sendError(error,
								"error in waterdrop load data. index=" + index);
			}
		}
	}

	public float BG_SIZE = 100;
	public Plugin texturedPlugin;
	public Water_FonWave water_fonWave;

	public PassPositionToFragment passPositionToFragment;
}
