/*
 * Holds a single shared three-argument function that creates a KotlinUParameter from a
 * PsiParameter, an optional Kotlin source element and an optional parent.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import com.intellij.psi.PsiParameter

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.uast.UElement

// Reference to the KotlinUParameter constructor.
internal object ConvertDeclarationParameterFirst : FunctionReferenceImpl(
    3, KotlinUParameter::class.java, "<init>", "<init>(Lcom/intellij/psi/PsiParameter;Lorg/jetbrains/kotlin/psi/KtElement;Lorg/jetbrains/uast/UElement;)V", 0
), Function3<PsiParameter, KtElement?, UElement?, KotlinUParameter> {
    /**
     * Its owner, name and descriptor are the same as in ConvertDeclarationParameterSecond, so both
     * objects point at the same constructor.
     */
    override fun invoke(psi: PsiParameter, sourcePsi: KtElement?, uastParent: UElement?): KotlinUParameter {
        return KotlinUParameter(psi, sourcePsi, uastParent)
    }
}
