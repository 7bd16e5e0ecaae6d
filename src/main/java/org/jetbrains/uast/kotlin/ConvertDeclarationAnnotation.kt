/*
 * Turns a BaseKotlinConverter instance into a two-argument function. The function converts a
 * KtAnnotationEntry under an optional parent into a UAnnotation. The method name and its JVM
 * descriptor are kept as reference metadata in the base class.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtAnnotationEntry
import org.jetbrains.uast.UAnnotation
import org.jetbrains.uast.UElement

// Bound reference to BaseKotlinConverter::convertAnnotation.
internal class ConvertDeclarationAnnotation(
        receiver: Any?
) : FunctionReferenceImpl(
    2, receiver, BaseKotlinConverter::class.java, "convertAnnotation", "convertAnnotation(Lorg/jetbrains/kotlin/psi/KtAnnotationEntry;Lorg/jetbrains/uast/UElement;)Lorg/jetbrains/uast/UAnnotation;", 0
), Function2<KtAnnotationEntry, UElement?, UAnnotation> {
    /**
     * The receiver is stored untyped and cast on every call, so a receiver that is not a
     * BaseKotlinConverter fails only here, not at construction.
     */
    override fun invoke(annotationEntry: KtAnnotationEntry, uastParent: UElement?): UAnnotation {
        return (receiver as BaseKotlinConverter).convertAnnotation(annotationEntry, uastParent)
    }
}
