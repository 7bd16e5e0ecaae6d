/*
 * Binds KotlinUMethod.Companion.create to a companion receiver given at construction. The result
 * is a two-argument function that wraps a KtLightMethod and an optional parent into a UMethod.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.asJava.elements.KtLightMethod
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UMethod

// Bound reference to KotlinUMethod.Companion::create.
internal class ConvertDeclarationCreateUMethod(
        receiver: Any?
) : FunctionReferenceImpl(
    2, receiver, KotlinUMethod.Companion::class.java, "create", "create(Lorg/jetbrains/kotlin/asJava/elements/KtLightMethod;Lorg/jetbrains/uast/UElement;)Lorg/jetbrains/uast/UMethod;", 0
), Function2<KtLightMethod, UElement?, UMethod> {
    /**
     * The stored receiver is cast on each call, so any receiver other than the companion fails
     * here rather than when the object is built.
     */
    override fun invoke(method: KtLightMethod, uastParent: UElement?): UMethod {
        return (receiver as KotlinUMethod.Companion).create(method, uastParent)
    }
}
