/*
 * Holds a single shared two-argument function that builds a KotlinUIfExpression from a
 * KtIfExpression and an optional parent. The constructor's descriptor is stored as reference
 * metadata.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtIfExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUIfExpression constructor.
internal object ConvertExpressionIfExpression : FunctionReferenceImpl(
    2, KotlinUIfExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtIfExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtIfExpression, UElement?, KotlinUIfExpression> {
    /**
     * Nothing is checked or cached; the constructor receives both arguments as given.
     */
    override fun invoke(psi: KtIfExpression, uastParent: UElement?): KotlinUIfExpression {
        return KotlinUIfExpression(psi, uastParent)
    }
}
