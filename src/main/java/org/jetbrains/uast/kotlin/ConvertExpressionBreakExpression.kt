/*
 * Holds a single shared two-argument function that turns a KtBreakExpression and its optional
 * parent into a new KotlinUBreakExpression. It does so by calling the constructor named in the
 * reference metadata.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtBreakExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUBreakExpression constructor.
internal object ConvertExpressionBreakExpression : FunctionReferenceImpl(
    2, KotlinUBreakExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtBreakExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtBreakExpression, UElement?, KotlinUBreakExpression> {
    /**
     * A null parent is passed on unchanged, and each call allocates a new wrapper.
     */
    override fun invoke(psi: KtBreakExpression, uastParent: UElement?): KotlinUBreakExpression {
        return KotlinUBreakExpression(psi, uastParent)
    }
}
