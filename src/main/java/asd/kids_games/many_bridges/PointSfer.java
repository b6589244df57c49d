package asd.kids_games.many_bridges;

public class PointSfer 
{
	/**
	 * Converts a Cartesian point to r, polar angle from +Z and azimuth from +X; an origin point
	 * gives r=0 and both angles 0.
	 */
	public PointSfer(float[] uprPoint) {
		r=(float) Math.sqrt(uprPoint[0]*uprPoint[0]+uprPoint[1]*uprPoint[1]+uprPoint[2]*uprPoint[2]);
		theta=Math.atan2(Math.sqrt(uprPoint[0]*uprPoint[0]+uprPoint[1]*uprPoint[1]), uprPoint[2]);
		phi=Math.atan2(uprPoint[1], uprPoint[0]);
	}
	
	public PointSfer(Vector3f uprPoint) {
		r=uprPoint.getLength();
		theta=Math.atan2(Math.sqrt(uprPoint.getX()*uprPoint.getX()+uprPoint.getY()*uprPoint.getY()), uprPoint.getZ());
		phi=Math.atan2(uprPoint.getY(), uprPoint.getX());
	}
	public PointSfer(double[] uprPoint) {
		r=Math.sqrt(uprPoint[0]*uprPoint[0]+uprPoint[1]*uprPoint[1]+uprPoint[2]*uprPoint[2]);
		theta=Math.atan2(Math.sqrt(uprPoint[0]*uprPoint[0]+uprPoint[1]*uprPoint[1]), uprPoint[2]);
		phi=Math.atan2(uprPoint[1], uprPoint[0]);
	}
	
	// a point in a sferic coordinates 
     public  double r;// r — расстояние до точки от начала координат(точка это центр сферы)
     public  double theta;// θ — полярный угол (угол между положительным направлением оси Z и линией, соединяющей начало координат с заданной точкой)
     public  double phi;// φ — азимутальный угол (угол между положительным направлением оси X и проекцией линии, соединяющей начало координат с заданной точкой на плоскость XY)

     public Vector3f toVector() {
    	 double x =r * Math.sin(theta) *Math.cos(phi);  
         double y =r * Math.sin(theta)* Math.sin(phi);  
         double z =r * Math.cos(theta);
         return new Vector3f(x , y , z);
     }
    
     public double[] toDecart() {
    	 double[] res=new double[3];
         res[0] =r * Math.sin(theta) *Math.cos(phi);  
         res[1] =r * Math.sin(theta)* Math.sin(phi);  
         res[2] =r * Math.cos(theta);
         return res;
     }
     
     /**
      * Rotates by -theta about Y and then by -phi about Z, in that order.
      */
     public void turnVector(Vector3f vec) {
    	    vec.rotate(-theta, 0, 1, 0);
    	 	vec.rotate(-phi, 0, 0, 1);
     }
     
     /**
      * Normalizes the argument in place; the result is the cross product of this direction and v.
      */
     public Vector3f getRotationVector(Vector3f v) {
  		v.normalize();
   		Vector3f pv=this.toVector();
   		pv.normalize();
   		Vector3f rotat=pv.vectornoeUmnozenie(v);
  		return rotat;
  	}
     
     public double[] getRotation(Vector3f v) {
    	 
  		// Works on a copy so that the caller's vector is not normalized by getRotationVector.
  		v=new Vector3f(v);
    		Vector3f rotat=getRotationVector(v);
    		float rotatValue=getRotationValue(v);
    		return new double[]{rotat.getX(),rotat.getY(),rotat.getZ(),rotatValue};
  	}
     
     /**
      * For unit vectors the chord length d between them gives the angle 2*asin(d/2), so d=2 gives
      * pi. The argument must be normalized and r must be 1.
      */
     public float getRotationValue(Vector3f v)
     {
    	 Vector3f old=new Vector3f(v);
     	old.subtract(this.toVector());
     	
     	return (float) (2*Math.asin(old.getLength()/2));
     }
}
