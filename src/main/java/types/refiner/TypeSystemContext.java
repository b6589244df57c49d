/*
 * Type-system operations that callers use through marker interfaces instead of concrete type
 * classes. Queries take SimpleTypeMarker, KotlinTypeMarker, TypeConstructorMarker,
 * TypeArgumentMarker or TypeParameterMarker and answer with booleans, counts or model types such
 * as SimpleType, Obstacle, FlexibleOrSimpleType and TypeList. Several members build new types:
 * intersections, flexible types and nullability variants. clearCache, markDirty, recordCapture and
 * addSupertype return nothing, so their effect lies wholly in the implementation.
 */
package types.refiner;

import model.KotlinTypeMarker;
import model.SimpleTypeMarker;
import model.TypeArgumentMarker;
import model.TypeConstructorMarker;
import model.TypeParameterMarker;

import descriptors.GameConfig;

import names.PolygonIndex;

import java.util.ArrayList;
import java.util.Collection;

import typing.CaptureStatus;
import typing.ClassifierDescriptor;
import typing.FlexibleOrSimpleType;
import typing.Obstacle;
import typing.SimpleType;
import typing.TypeDescriptor;
import typing.TypeList;

public interface TypeSystemContext {
    Obstacle getUpperBound(KotlinTypeMarker kotlinTypeMarker);

    /**
     * The returned TypeList can be passed on to getCanonicalType or getErasedUpperBound, each of
     * which reduces a TypeList to one Obstacle.
     */
    TypeList getSupertypes(SimpleTypeMarker simpleTypeMarker);

    Obstacle getLowerBound(SimpleTypeMarker simpleTypeMarker);

    /**
     * getArgumentsCount reports how many arguments the same simple type has, which sets the range
     * of indexes used here.
     */
    FlexibleOrSimpleType getArgument(SimpleTypeMarker simpleTypeMarker, int typeParameterIndex);

    boolean isDenotable(TypeConstructorMarker typeConstructorMarker);

    ParameterDescriptor getParameterDescriptor(TypeArgumentMarker typeArgumentMarker);

    /**
     * Compares whole types, while areEqualConstructors compares only TypeConstructorMarker values.
     */
    boolean isEqualTypes(KotlinTypeMarker kotlinTypeMarker, KotlinTypeMarker kotlinTypeMarker2);

    boolean isMarkedNullable(KotlinTypeMarker type);

    boolean isNothing(KotlinTypeMarker kotlinTypeMarker);

    /**
     * GameConfig is the input here and to hasTypeParameter, and it is also what
     * getProjectionArgument returns, so that result can be passed straight back in.
     */
    int getParameterCount(GameConfig gameConfig);

    boolean isCaptured(SimpleTypeMarker simpleTypeMarker);

    boolean hasTypeParameter(GameConfig gameConfig, TypeConstructorMarker typeConstructorMarker);

    boolean areEqualConstructors(TypeConstructorMarker typeConstructorMarker, TypeConstructorMarker typeConstructorMarker2);

    boolean isIntersection(SimpleTypeMarker simpleTypeMarker);

    /**
     * Takes a raw ArrayList of any length, unlike intersect, which combines exactly two markers.
     */
    SimpleType createIntersectionType(ArrayList list);

    int getArgumentsCount(SimpleTypeMarker simpleTypeMarker);

    boolean isCommonTypeConstructor(TypeConstructorMarker typeConstructorMarker);

    SimpleType intersect(KotlinTypeMarker kotlinTypeMarker, KotlinTypeMarker kotlinTypeMarker2);

    /**
     * The boolean argument selects the nullability of the returned Obstacle, and isMarkedNullable
     * reads that property from a type.
     */
    Obstacle withNullability(KotlinTypeMarker kotlinTypeMarker, boolean z);

    Collection getSupertypesOf(KotlinTypeMarker kotlinTypeMarker);

    boolean isStarProjection(SimpleTypeMarker simpleTypeMarker);

    /**
     * Despite its name, this returns a TypeParameterMarker, the same type that getVarianceOf and
     * getIntersectionOf accept.
     */
    TypeParameterMarker getTypeConstructorOf(KotlinTypeMarker kotlinTypeMarker);

    boolean isInlineClass(TypeConstructorMarker typeConstructorMarker);

    /**
     * Takes a FlexibleOrSimpleType, as getFlexibilityId does, even though the parameter is named
     * kotlinTypeMarker.
     */
    boolean isFlexible(FlexibleOrSimpleType kotlinTypeMarker);

    boolean isError(KotlinTypeMarker kotlinTypeMarker);

    int getSizeOf(TypeArgumentMarker typeArgumentMarker);

    CaptureStatus getCaptureStatus(SimpleTypeMarker simpleTypeMarker);

    void clearCache(KotlinTypeMarker kotlinTypeMarker);

    SimpleTypeMarker getCapturedType(SimpleTypeMarker simpleTypeMarker);

    boolean isPrimitive(TypeConstructorMarker typeConstructorMarker);

    boolean isRawType(SimpleType type);

    Collection getAllSupertypes(TypeConstructorMarker typeConstructorMarker);

    void recordCapture(SimpleTypeMarker simpleTypeMarker);

    /**
     * Narrows a FlexibleOrSimpleType to a SimpleType; createFlexibleType produces a
     * FlexibleOrSimpleType from a PolygonIndex.
     */
    SimpleType toSimpleType(FlexibleOrSimpleType arrayTypeMarker);

    GameConfig getProjectionArgument(TypeConstructorMarker typeConstructorMarker, int typeParameterIndex);

    /**
     * Links the two marker kinds, letting constructor-level checks such as isFinal or isSealed run
     * on a simple type.
     */
    TypeConstructorMarker getConstructorOf(SimpleTypeMarker simpleTypeMarker);

    FlexibleOrSimpleType createFlexibleType(PolygonIndex polygonIndex);

    ClassifierDescriptor getDescriptorOf(KotlinTypeMarker kotlinTypeMarker);

    boolean isAbstract(TypeConstructorMarker typeConstructorMarker);

    int getFlexibilityId(FlexibleOrSimpleType kotlinTypeMarker);

    KotlinTypeMarker getBaseType(SimpleTypeMarker simpleTypeMarker);

    Obstacle getFlexibleBound(ClassifierDescriptor classifierDescriptor);

    SimpleType getReturnType(SimpleTypeMarker simpleTypeMarker);

    SimpleType getParameterType(TypeArgumentMarker typeArgumentMarker);

    int getVarianceOf(TypeParameterMarker typeParameterMarker);

    TypeArgumentMarker getTypeArgumentOf(KotlinTypeMarker kotlinTypeMarker);

    Obstacle getCanonicalType(TypeList typeList);

    boolean isVariance(TypeArgumentMarker typeArgumentMarker);

    boolean isSealed(TypeConstructorMarker typeConstructorMarker);

    /**
     * Uses the same index parameter name as getArgument, but it is keyed on a TypeParameterMarker
     * instead of a type.
     */
    FlexibleOrSimpleType getIntersectionOf(TypeParameterMarker typeParameterMarker, int typeParameterIndex);

    boolean isFinal(TypeConstructorMarker typeConstructorMarker);

    Obstacle getErasedUpperBound(TypeList list);

    FlexibleOrSimpleType getArgumentAt(KotlinTypeMarker kotlinTypeMarker, int index);

    boolean hasSameArgument(TypeArgumentMarker typeArgumentMarker);

    void markDirty(KotlinTypeMarker kotlinTypeMarker);

    int getTypeDepth(TypeConstructorMarker typeConstructorMarker);

    boolean isSingleton(KotlinTypeMarker kotlinTypeMarker);

    boolean isTypeVariable(KotlinTypeMarker kotlinTypeMarker);

    KotlinTypeMarker getSuperType(SimpleTypeMarker simpleTypeMarker);

    TypeDescriptor getTypeAnnotation(KotlinTypeMarker kotlinTypeMarker);

    void addSupertype(KotlinTypeMarker kotlinTypeMarker, TypeConstructorMarker typeConstructorMarker);
}
