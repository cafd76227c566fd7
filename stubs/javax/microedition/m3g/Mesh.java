package javax.microedition.m3g;

/**
 * Stand-in (see Object3D): a mesh without geometry; it is placed and shown, never drawn.
 */
public class Mesh extends Node {
}
