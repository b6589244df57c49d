/*
 * Holds a 3D vector as a three-element float array and changes it in place through setters, scalar
 * and element-wise arithmetic, normalization and axis-angle rotation, done either by Rodrigues'
 * formula or by a quaternion-derived matrix. Most operations mutate the receiver and return
 * nothing; the cross product, also reached through getRotationVector, builds a new vector instead.
 * Every method reads and writes the same points array, which toArray hands out directly. The angle
 * query is delegated to PointSfer.
 */
package asd.kids_games.many_bridges;

//трёхмерный вектор
public class Vector3f {

    //координаты вектора
    public float[] points = new float[3];

    //установка всех координат вектора
    public void setXYZ(float x, float y, float z) {
        points[0] = x;
        points[1] = y;
        points[2] = z;
    }

    //установка значения по X
    public void setX(float x) {
        points[0] = x;
    }

    //получить значение по X
    public float getX() {
        return points[0];
    }

    //установка значения по Y
    public void setY(float y) {
        points[1] = y;
    }

    //получить значение по Y
    public float getY() {
        return points[1];
    }

    //установка значения по Z
    public void setZ(float z) {
        points[2] = z;
    }

    //получить значение по Z
    public float getZ() {
        return points[2];
    }

    //конвертировать в массив float
    public float[] toArray() {
        // Returns the backing array itself, so writing into the result changes this vector.
        return this.points;
    }

    @Override
    public String toString() {
        // For (1,2,3) this gives "X:1.0 Y:2.0 Z:3.0".
        return "X:" + points[0] + " Y:" + points[1] + " Z:" + points[2];
    }

    /**
     * Copies only the first three elements; a shorter array throws ArrayIndexOutOfBoundsException
     * and extra elements are ignored.
     */
    public Vector3f(float[] pointS) {
        this.points[0] = pointS[0];
        this.points[1] = pointS[1];
        this.points[2] = pointS[2];
    }

    /**
     * Each double is narrowed to float, so precision beyond float is lost.
     */
    public Vector3f(double x, double y, double z){
        points[0] = (float)x;
        points[1] = (float)y;
        points[2] = (float)z;
    }

    public Vector3f(double[] pointS){
        this.points[0] = (float)pointS[0];
        this.points[1] = (float)pointS[1];
        this.points[2] = (float)pointS[2];
    }

    public Vector3f(float x, float y, float z) {
        this.points[0] = x;
        this.points[1] = y;
        this.points[2] = z;
    }

    /**
     * Puts one value in all three coordinates, e.g. new Vector3f(1) gives (1,1,1).
     */
    public Vector3f(float p) {
        this.points[0] = p;
        this.points[1] = p;
        this.points[2] = p;
    }

    /**
     * Copies the three values, so the two vectors do not share an array.
     */
    public Vector3f(Vector3f vector) {
        this.points[0] = vector.points[0];
        this.points[1] = vector.points[1];
        this.points[2] = vector.points[2];
    }

    /**
     * Coordinates keep Java's default of 0.
     */
    public Vector3f() {
    }

    //угол между векторами
    public float ugolMezdeVectorami(Vector3f m) {
        // The angle is whatever PointSfer.getRotationValue returns for m, using a PointSfer built
        // from this vector.
        PointSfer ps1 = new PointSfer(this);
        return ps1.getRotationValue(m);
    }

    /**
     * Rotates this vector in place by r radians about axis v using Rodrigues' formula v·cos r +
     * (u×v)·sin r + u(u·v)(1−cos r); it is a pure rotation only when v has unit length. Example:
     * axis (0,0,1), r = π/2, this = (1,0,0) gives x = 0, y = 1·1·1 = 1, z = 0, so (0,1,0).
     */
    public void rotateVectorAroundVector(Vector3f v, double r) {
        double ux = v.getX();
        double uy = v.getY();
        double uz = v.getZ();
        double vx = this.getX();
        double vy = this.getY();
        double vz = this.getZ();
        // All three results are computed from the original components before any is written back,
        // so no formula reads an already rotated value.
        float x = (float) ((ux * (ux * vx + uy * vy + uz * vz) * (1.0 - Math.cos(r))) + (vx * Math.cos(r)) + ((-uz * vy + uy * vz) * Math.sin(r)));
        float y = (float) ((uy * (ux * vx + uy * vy + uz * vz) * (1.0 - Math.cos(r))) + (vy * Math.cos(r)) + ((uz * vx - ux * vz) * Math.sin(r)));
        float z = (float) ((uz * (ux * vx + uy * vy + uz * vz) * (1.0 - Math.cos(r))) + (vz * Math.cos(r)) + ((-uy * vx + ux * vy) * Math.sin(r)));

        if (x != Float.NaN && y != Float.NaN && z != Float.NaN) {
            this.setX(x);
            this.setY(y);
            this.setZ(z);
        }
    }

    /**
     * Rotates in place by angle radians about axis (x,y,z) via the quaternion w = cos(angle/2), q
     * = axis·sin(angle/2) and its 3×3 matrix; the axis should be unit length. Example: angle π/2
     * about (0,0,1) gives qz2 = 1 and qzqw2 = 1, so (1,0,0) becomes (0,−1,0).
     */
    public  void rotate(double angle, double x, double y, double z) {
        double qx2, qy2, qz2, qxqy2, qxqz2, qxqw2, qyqz2, qyqw2, qzqw2;
        int i = 0;
        // Steps through points three at a time; with the three-element array the body runs once.
        while (i < points.length) {
            double r1_0 = points[i];    //point X
            double r2_0 = points[i+1];  //point Y
            double r3_0 = points[i+2];  //point Z

            double w = Math.cos(angle / 2);
            double qx = x * Math.sin(angle / 2);
            double qy = y * Math.sin(angle / 2);
            double qz = z * Math.sin(angle / 2);

            qx2 = 2 * qx * qx;
            qy2 = 2 * qy * qy;
            qz2 = 2 * qz * qz;

            qxqy2 = 2 * qx * qy;
            qxqz2 = 2 * qx * qz;
            qxqw2 = 2 * w * qx;

            qyqz2 = 2 * qy * qz;
            qyqw2 = 2 * w * qy;
            qzqw2 = 2 * w * qz;

            // The old coordinates were saved in r1_0..r3_0 first so each new component uses
            // unrotated inputs.
            float r1 = (float) ((1 - qy2 - qz2) * r1_0 + (qxqy2 + qzqw2) * r2_0 + (qxqz2 - qyqw2) * r3_0);
            float r2 = (float) ((qxqy2 - qzqw2) * r1_0 + (1 - qx2 - qz2) * r2_0 + (qyqz2 + qxqw2) * r3_0);
            float r3 = (float) ((qxqz2 + qyqw2) * r1_0 + (qyqz2 - qxqw2) * r2_0 + (1 - qx2 - qy2) * r3_0);

            points[i] = r1;
            points[i+1] = r2;
            points[i+2] = r3;

            i+=3;
        }
    }

    /**
     * Same matrix as the double overload but computed in float, with integer axis components such
     * as 0 or 1 picking a coordinate axis.
     */
    public void rotate(double angle, int x, int y, int z) {
        float qx2, qy2, qz2, qxqy2, qxqz2, qxqw2, qyqz2, qyqw2, qzqw2;
        int i = 0;
        while (i < points.length) {
            float r1_0 = points[i];    //point X
            float r2_0 = points[i + 1];  //point Y
            float r3_0 = points[i + 2];  //point Z

            float w = (float) Math.cos(angle / 2);
            float qx = x * (float) Math.sin(angle / 2);
            float qy = y * (float) Math.sin(angle / 2);
            float qz = z * (float) Math.sin(angle / 2);

            qx2 = 2 * qx * qx;
            qy2 = 2 * qy * qy;
            qz2 = 2 * qz * qz;

            qxqy2 = 2 * qx * qy;
            qxqz2 = 2 * qx * qz;
            qxqw2 = 2 * w * qx;

            qyqz2 = 2 * qy * qz;
            qyqw2 = 2 * w * qy;
            qzqw2 = 2 * w * qz;

            float r1 = (1 - qy2 - qz2) * r1_0 + (qxqy2 + qzqw2) * r2_0 + (qxqz2 - qyqw2) * r3_0;
            float r2 = (qxqy2 - qzqw2) * r1_0 + (1 - qx2 - qz2) * r2_0 + (qyqz2 + qxqw2) * r3_0;
            float r3 = (qxqz2 + qyqw2) * r1_0 + (qyqz2 - qxqw2) * r2_0 + (1 - qx2 - qy2) * r3_0;

            points[i] = r1;
            points[i + 1] = r2;
            points[i + 2] = r3;

            i += 3;
        }
    }



    public float getLength() {
        return (float) Math.sqrt(points[0] * points[0] + points[1] * points[1] + points[2] * points[2]);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares with exact float ==, so values differing only by rounding are unequal.
        Vector3f vector = (Vector3f) obj;

        return this.getX() == vector.getX() && this.getY() == vector.getY() && this.getZ() == vector.getZ();
    }

    public void normalize() {
        double m = Math.sqrt(points[0] * points[0] + points[1] * points[1] + points[2] * points[2]);

        // A zero vector has no direction, so it stays (0,0,0) instead of being divided into NaN.
        if (m == 0) return;

        // Compound division computes in double and narrows back to float; (3,4,0) has m = 5 and
        // becomes (0.6,0.8,0).
        this.points[0] /= m;
        this.points[1] /= m;
        this.points[2] /= m;
    }

    /**
     * Умножить на скалярное значение
     */
    public void multiplyByScalar(float s) {
        this.points[0] *= s;
        this.points[1] *= s;
        this.points[2] *= s;
    }

    /**
     * Сложить вектора поэлементно
     */
    public void add(Vector3f vector) {
        this.points[0] += vector.points[0];
        this.points[1] += vector.points[1];
        this.points[2] += vector.points[2];
    }

    /**
     * Adds the same scalar to each coordinate, e.g. (1,2,3) plus 1 gives (2,3,4).
     */
    public void add(float value) {
        this.points[0] += value;
        this.points[1] += value;
        this.points[2] += value;
    }


    /**
     * Вычесть вектора поэлементно
     */
    public void subtract(Vector3f vector) {
        this.points[0] -= vector.points[0];
        this.points[1] -= vector.points[1];
        this.points[2] -= vector.points[2];
    }

    /**
     * Найти скалярное произведение двух векторов
     */
    public float dotProduct(Vector3f vector) {
        // Positive when the vectors are less than 90° apart, zero when perpendicular.
        return this.points[0] * vector.points[0] +
                this.points[1] * vector.points[1] +
                this.points[2] * vector.points[2];
    }

    /**
     * Найти векторное произведение двух векторов (other x this)
     */
    public Vector3f vectornoeUmnozenie(Vector3f other) {
        // The component order yields other × this, the negative of this × other: this = (1,0,0),
        // other = (0,1,0) gives (0,0,−1).
        return new Vector3f(
                this.getZ() * other.getY() - this.getY() * other.getZ(),
                this.getX() * other.getZ() - this.getZ() * other.getX(),
                this.getY() * other.getX() - this.getX() * other.getY()
        );
    }

    /**
     * Получить ортогональный вектор вращения между двумя векторами
     *
     * @param other Второй вектор
     */
    public Vector3f getRotationVector(Vector3f other) {
        // The result is perpendicular to both vectors and is zero when they are parallel.
        return this.vectornoeUmnozenie(other);
    }

    /**
     * Собрать вектор заново на основе массива координат
     *
     * @param pointS Координаты
     */
    public void set(float[] pointS) {
        // Copies exactly three elements; a shorter array throws ArrayIndexOutOfBoundsException,
        // and the source array is not kept.
        System.arraycopy(pointS, 0, points, 0, 3);
    }

    /**
     * Собрать вектор заново на основе другого вектора
     *
     * @param vector Другой вектор
     */
    public void set(Vector3f vector) {
        // Copies values, so later changes to vector do not affect this one.
        this.set(vector.points);
    }



}
