/*
 * Runs three kinds of short-lived particle effects that share the outer instance's renderer,
 * texture, GL program and random source. Each inner group builds its models when it is
 * constructed, and add() places a new particle Node at a point with an initial model matrix. Once
 * per frame, draw() advances each particle's progress and moves its matrix by its direction, then
 * adds gravity to that direction. It also grows and then shrinks the particle's size, and drops
 * the particle once the size reaches zero. The inner classes are non-static, so they must be
 * created through a PointIskri instance.
 */
package asd.kids_games.many_bridges;

import java.util.ArrayList;
import java.util.Random;

public class PointIskri {
	public PointIskri(MyRenderer myRenderer,TexturesCash.Texture t,GLESProgram program)
	{
		this.myRenderer=myRenderer;
		texture=t;
		this.program=program;
	}

	private MyRenderer myRenderer;
	
	public GLESProgram program;

	public TexturesCash.Texture texture;
	/**
	 * Shared by KrugIskri and PolukrugIskri to choose a model variant for each new particle.
	 */
	public Random random=new Random();


	public class KrugIskri
	{
		/**
		 * Filled with num variants in the constructor; num must be at least 1 before add() runs,
		 * because Random.nextInt needs a positive bound.
		 */
		public ArrayList<Model3D> krugModel=new ArrayList<Model3D>();
		public final ArrayList<Node> allIskri=new ArrayList<Node>();
		
		public Vector3f gravity=new Vector3f(0,0,-0.002f);
		public float scaleSpeed=0.06f;

		/**
		 * The size grows by 10 per frame while progress is below 0.2 and then shrinks by 5, so a
		 * particle starting at 200 lives about 50 frames.
		 */
		public float startIskriSize=200;
		
		public KrugIskri(int lod,int num)
		{
			for(int i_=0;i_<num;i_++)
			{
				final Model3D materialModel = new Model3D();			
				materialModel.loadSferaPixels(lod);
				krugModel.add(materialModel);
			}
		}
		
		public void add(float x,float y,float z,float scale,float[] color)
		{
			// Picks a random model variant and gives each particle its own new 16-float array.
			Node newModel = new Node(krugModel.get(random.nextInt(krugModel.size())), 0, texture, new float[16]);

			newModel.iskriSize=startIskriSize;
			newModel.progressFrom_0_to_1=0;
			newModel.position=new Vector3f(x,y,z);
			// The direction starts at zero, so all motion comes from gravity building up frame
			// after frame.
			newModel.direction=new Vector3f(0,0,0);
			newModel.color=color;
			newModel.setModelMatrix(x,y,z,scale,scale,scale,0,0,0);
			allIskri.add(newModel);	
		}
		
		public void clear()
		{
			allIskri.clear();
		}
		
		
		public void draw()
		{			
			Node iskra;
			// Iterates backwards so that remove(i) does not shift particles that have not been
			// visited yet.
			for (int i=allIskri.size()-1; i>=0; i--) 
			{
				iskra=allIskri.get(i);
				// Progress stops rising once it reaches 1, so the extra scale below fades to about
				// zero: at 0 the factor is 1.06, at 0.5 it is 1.03, and near 1 it is about 1.
				if(iskra.progressFrom_0_to_1<1)iskra.progressFrom_0_to_1+=0.05f;
				// The matrix moves by the previous frame's direction; gravity is added only
				// afterwards.
				GLESProgramFactory.moveMatrix(iskra.direction.getX(),iskra.direction.getY(),iskra.direction.getZ(), iskra.modelMatrix);		
				float scale=1f+scaleSpeed*(1f-iskra.progressFrom_0_to_1);
				GLESProgramFactory.scaleMatrix(scale,scale,scale, iskra.modelMatrix);
				
				iskra.direction.add(gravity);
				{
					if(iskra.progressFrom_0_to_1<0.2f)
						iskra.iskriSize+=10;
					else iskra.iskriSize-=5;
				}
				// A particle removed here is not drawn in this frame.
				if(iskra.iskriSize<=0)allIskri.remove(i);
				else
				program.drawNodes(iskra);
			}	
		
			
		}
	}



	public class PolukrugIskri
	{
		public ArrayList<Model3D> polukrugModel=new ArrayList<Model3D>();
		public final ArrayList<Node> allIskri=new ArrayList<Node>();
		
		/**
		 * A tenth of KrugIskri's gravity, so these particles sink more slowly.
		 */
		public Vector3f gravity=new Vector3f(0,0,-0.0002f);
		
		public PolukrugIskri(int lod,int num)
		{
			for(int i_=0;i_<num;i_++)
			{
				final Model3D materialModel = new Model3D();			
				materialModel.loadPolukrugPixels(lod);
				polukrugModel.add(materialModel);
			}
		}
		
		public void add(float x,float y,float z,float scale,float[] color)
		{
			Node newModel = new Node(polukrugModel.get(random.nextInt(polukrugModel.size())), 0, texture, new float[16]);

			newModel.iskriSize=200;
			newModel.progressFrom_0_to_1=0;
			newModel.position=new Vector3f(x,y,z);
			newModel.direction=new Vector3f(0,0,0);
			newModel.color=color;
			newModel.setModelMatrix(x,y,z,scale,scale,scale,0,0,0);
			allIskri.add(newModel);	
		}
		
		public void clear()
		{
			allIskri.clear();
		}
		
		
		public void draw()
		{			
			Node iskra;
			for (int i=allIskri.size()-1; i>=0; i--) 
			{
				iskra=allIskri.get(i);
				// Progress is not capped here and there is no per-frame scaling, so only position
				// and size change.
				iskra.progressFrom_0_to_1+=0.01f;
				GLESProgramFactory.moveMatrix(iskra.direction.getX(),iskra.direction.getY(),iskra.direction.getZ(), iskra.modelMatrix);		
				
				iskra.direction.add(gravity);
				{
					if(iskra.progressFrom_0_to_1<0.2f)
						iskra.iskriSize+=10;
					else iskra.iskriSize-=5;
				}
				if(iskra.iskriSize<=0)allIskri.remove(i);
				else
				program.drawNodes(iskra);
			}	
		
			
		}
	}



	public class BonusIskri
	{
		/**
		 * A single model is shared by every bonus particle.
		 */
		public Model3D sferaModel=new Model3D();
		public final ArrayList<Node> allIskri=new ArrayList<Node>();
		
		public Vector3f gravity=new Vector3f(0,0,-0.01f);
		
		public BonusIskri(int lod)
		{
				sferaModel.loadCubeRandomPixels(lod);
		}
		
		public void add(float x,float y,float z,float scale,float[] color)
		{
			Node newModel = new Node(sferaModel, 0, texture, new float[16]);

			newModel.iskriSize=50;
			newModel.progressFrom_0_to_1=0;
			newModel.position=new Vector3f(x,y,z);
			// Starts moving upward at 0.25; with gravity at -0.01 per frame, the vertical
			// direction reverses after 25 frames.
			newModel.direction=new Vector3f(0,0,0.25f);
			newModel.color=color;
			
			newModel.setModelMatrix(x,y,z,scale,scale,scale,0,0,0);
			allIskri.add(newModel);	
		}
		
		public void clear()
		{
			allIskri.clear();
		}
		
		
		public void draw()
		{			
			Node iskra;
			for (int i=allIskri.size()-1; i>=0; i--) 
			{
				iskra=allIskri.get(i);
				iskra.progressFrom_0_to_1+=0.01f;
				GLESProgramFactory.moveMatrix(iskra.direction.getX(),iskra.direction.getY(),iskra.direction.getZ(), iskra.modelMatrix);		
				// The 6% growth compounds on the matrix every frame for the particle's whole life.
				GLESProgramFactory.scaleMatrix(1.06f,1.06f,1.06f, iskra.modelMatrix);
				iskra.direction.add(gravity);
				{
					// Starting at 50 with progress stepping 0.01, the size grows for about 20
					// frames to roughly 90, then falls by 2 per frame, for about 65 frames in all.
					if(iskra.progressFrom_0_to_1<0.2f)
						iskra.iskriSize+=2;
					else iskra.iskriSize-=2;
				}
				if(iskra.iskriSize<=0)allIskri.remove(i);
				else
				program.drawNodes(iskra);
			}	
		
			
		}
	}
}
