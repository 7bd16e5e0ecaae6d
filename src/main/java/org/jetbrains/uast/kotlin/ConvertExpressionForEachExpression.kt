/*
 * Exposes the KotlinUForEachExpression constructor as a singleton two-argument function. Its input
 * is a KtForExpression, so every Kotlin for loop handed to it becomes a for-each wrapper.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtForExpression
import org.jetbrains.uast.UElement

// Reference to the KotlinUForEachExpression constructor.
internal object ConvertExpressionForEachExpression : FunctionReferenceImpl(
    2, KotlinUForEachExpression::class.java, "<init>", "<init>(Lorg/jetbrains/kotlin/psi/KtForExpression;Lorg/jetbrains/uast/UElement;)V", 0
), Function2<KtForExpression, UElement?, KotlinUForEachExpression> {
    /**
     * Returns a fresh wrapper on each call.
     */
    override fun invoke(psi: KtForExpression, uastParent: UElement?): KotlinUForEachExpression {
        return KotlinUForEachExpression(psi, uastParent)
    }
}
